<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Configurações do bot</title></head>
<body>
<h1>Configurações do bot</h1>
<p><a href="<c:url value='/propriedades-bot/backup'/>">Backup</a></p>

<c:if test="${successOnFileSaving}"><p id="successOnFileSaving">Configurações salvas.</p></c:if>
<c:if test="${errorOnRebootingServer}"><p id="errorOnRebootingServer">Não foi possível reiniciar o servidor.</p></c:if>

<form method="post" action="<c:url value='/propriedades-bot/configuracoes'/>">
  <p><label>Nível de log
    <select name="logLevel">
      <c:forEach var="level" items="OFF,FATAL,ERROR,WARN,INFO,DEBUG,TRACE,ALL">
        <option value="${level}" ${level == botProperties.logLevel ? 'selected' : ''}>${level}</option>
      </c:forEach>
    </select></label></p>
  <p><label>Integração com o GuestCenter
    <select name="guestCenterIntegration">
      <option value="true" ${botProperties.guestCenterIntegration ? 'selected' : ''}>Sim</option>
      <option value="false" ${botProperties.guestCenterIntegration ? '' : 'selected'}>Não</option>
    </select></label></p>
  <p><label>Host do GuestCenter
    <input name="guestCenterHost" value="<c:out value='${botProperties.guestCenterHost}'/>"></label></p>
  <p><label>Conexão segura (https) com o GuestCenter
    <select name="guestCenterConnectionSecure">
      <option value="true" ${botProperties.guestCenterConnectionSecure ? 'selected' : ''}>Sim</option>
      <option value="false" ${botProperties.guestCenterConnectionSecure ? '' : 'selected'}>Não</option>
    </select></label></p>
  <%-- The save writes CART_DELIVERY too (JSettingsUtils): the delivery places go back as they are. --%>
  <c:forEach var="d" items="${botProperties.cartDelivery}" varStatus="s">
    <input type="hidden" name="cartDelivery[${s.index}].namePortuguese" value="<c:out value='${d.namePortuguese}'/>">
    <input type="hidden" name="cartDelivery[${s.index}].nameEnglish" value="<c:out value='${d.nameEnglish}'/>">
    <input type="hidden" name="cartDelivery[${s.index}].nameSpanish" value="<c:out value='${d.nameSpanish}'/>">
  </c:forEach>
  <button type="submit">Salvar</button>
</form>

<form method="post" action="<c:url value='/propriedades-bot/configuracoes/reiniciar-servidor'/>">
  <button type="submit">Reiniciar servidor</button>
</form>
</body>
</html>
