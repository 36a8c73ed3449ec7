<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Relatório | Rastreador de eventos</title></head><body>
<h1>Relatório: Rastreador de eventos</h1>
<form method="get" action="${pageContext.request.contextPath}/relatorio/rastreador-de-eventos">
<%@ include file="_dates.jspf" %>
<p>Responsável: <select name="filterResponsible">
  <option value="0">Todos</option>
  <option value="1" ${param.filterResponsible == '1' ? 'selected' : ''}>Sistema</option>
  <option value="2" ${param.filterResponsible == '2' ? 'selected' : ''}>Usuários (sem o sistema)</option>
  <option value="3" ${param.filterResponsible == '3' ? 'selected' : ''}>O usuário:</option>
</select> <input name="filterResponsibleName" value="<c:out value='${param.filterResponsibleName}'/>">
IMEI: <input name="filterImei" value="<c:out value='${param.filterImei}'/>"></p>
<%-- ESystem and EModule values; no module chosen = only ERROR events. --%>
<c:set var="systems" value="${['Desconhecido', 'Web', 'Backend', 'Guest center']}"/>
<p>Origem: <select name="filterOrigin" multiple size="4">
  <c:forEach var="s" items="${systems}" varStatus="i"><option value="${i.index}" <c:forEach var="v" items="${paramValues.filterOrigin}">${v == i.index ? 'selected' : ''}</c:forEach>>${s}</option></c:forEach>
</select>
Destino: <select name="filterDestination" multiple size="4">
  <c:forEach var="s" items="${systems}" varStatus="i"><option value="${i.index}" <c:forEach var="v" items="${paramValues.filterDestination}">${v == i.index ? 'selected' : ''}</c:forEach>>${s}</option></c:forEach>
</select>
Módulo: <select name="filterModule" multiple size="4">
  <c:forEach var="s" items="${['Desconhecido', 'Erro', 'Cadastro', 'Configuração']}" varStatus="i"><option value="${i.index}" <c:forEach var="v" items="${paramValues.filterModule}">${v == i.index ? 'selected' : ''}</c:forEach>>${s}</option></c:forEach>
</select></p>
<p><button type="submit">Filtrar</button></p>
</form>
<p>${listEventTracker.size()} evento(s)</p>
<table border="1">
  <tr><th>Data</th><th>Quarto</th><th>Módulo</th><th>Responsável</th><th>Descrição</th><th>Origem</th><th>Destino</th><th>IMEI</th></tr>
  <c:forEach var="e" items="${listEventTracker}">
    <tr><td>${e.dateTimePretty}</td><td><c:out value="${e.roomNumber}"/></td><td>${e.module}</td><td><c:out value="${e.responsible}"/></td>
      <td><c:out value="${e.description}"/></td><td>${e.origin}</td><td>${e.destination}</td><td><c:out value="${e.imei}"/></td></tr>
  </c:forEach>
</table>
</body></html>
