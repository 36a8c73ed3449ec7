<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Tempo de atendimento</title></head>
<body>
<h1>Tempo de atendimento</h1>
<c:if test="${registerAttendTimeEditedDone}"><p>Tempos salvos; o check-out automático foi reagendado.</p></c:if>
<c:if test="${registerAttendTimeEditedError}"><p>Erro ao salvar os tempos.</p></c:if>
<c:set var="p" value="${botProperties}"/>
<form method="post" action="${pageContext.request.contextPath}/cadastro/atendimento">
<p>Tempo ideal (minutos) <input name="attendIdeal" value="${p.attendIdeal}"></p>
<p>Tempo limite (minutos) <input name="attendLimit" value="${p.attendLimit}"></p>
<p>Horário padrão de check-out (HH:mm) <input name="defaultCheckoutTime" value="<c:out value='${p.defaultCheckoutTime}'/>"></p>
<%-- every settings save rewrites CART_DELIVERY, so the current delivery places go along --%>
<c:forEach items="${p.cartDelivery}" var="d" varStatus="s"><input type="hidden" name="cartDelivery[${s.index}].namePortuguese" value="<c:out value='${d.namePortuguese}'/>"><input type="hidden" name="cartDelivery[${s.index}].nameEnglish" value="<c:out value='${d.nameEnglish}'/>"><input type="hidden" name="cartDelivery[${s.index}].nameSpanish" value="<c:out value='${d.nameSpanish}'/>"></c:forEach>
<button>Salvar</button>
</form>
</body></html>
