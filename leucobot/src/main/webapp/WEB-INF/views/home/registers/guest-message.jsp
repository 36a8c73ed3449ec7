<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Mensagens ao hóspede</title></head><body>
<h1>Mensagens ao hóspede</h1>
<c:if test="${registerMessageEditedDone}"><p>Mensagens salvas.</p></c:if>
<c:if test="${registerMessageEditedError}"><p>Erro ao salvar as mensagens.</p></c:if>
<%-- Posted into JProperties. An unchecked status is saved as "off". --%>
<form method="post" action="${ctx}/cadastro/mensagem">
  <c:forEach var="m" items="checkinMessage,checkoutSurvey,checkoutMessage">
    <fieldset><legend>${m == 'checkinMessage' ? 'Check-in' : m == 'checkoutSurvey' ? 'Pesquisa de check-out' : 'Mensagem de check-out'}</legend>
      <label><input type="checkbox" name="${m}Status" value="on" ${botProperties[m += 'Status'] == 'on' ? 'checked' : ''}> Ativa</label>
      <c:if test="${m != 'checkoutMessage'}">Tempo <input name="${m}Time" value="${botProperties[m += 'Time']}" size="4"></c:if>
      <c:forEach var="l" items="Portuguese,English,Spanish">
        <p>${l}<br><textarea name="${m}${l}" rows="3" cols="80"><c:out value="${botProperties[m += l]}"/></textarea></p>
      </c:forEach>
    </fieldset>
  </c:forEach>
  <%-- Saving always rewrites the delivery places (CART_DELIVERY), so the current ones go along. --%>
  <c:forEach var="d" items="${botProperties.cartDelivery}" varStatus="s">
    <c:forEach var="l" items="Portuguese,English,Spanish">
      <input type="hidden" name="cartDelivery[${s.index}].name${l}" value="<c:out value="${d['name' += l]}"/>"></c:forEach>
  </c:forEach>
  <button>Salvar</button>
</form>
<h2>FAQ</h2>
<ul><c:forEach var="f" items="${faqs}"><li><c:out value="${f.placePortuguese}"/></li></c:forEach></ul>
</body></html>
