<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Relatório | Itens Extras</title></head><body>
<h1>Relatório: Itens Extras</h1>
<c:set var="base" value="${pageContext.request.contextPath}/relatorio/extra"/>
<form method="get" action="${base}">
<%@ include file="_dates.jspf" %>
<%@ include file="_people.jspf" %>
<%@ include file="_duration.jspf" %>
<p><button type="submit">Filtrar</button> <a href="${base}/visualizar">Imprimir</a> <a href="${base}/pdf">PDF</a></p>
</form>
<h2>Itens pedidos (${extrasTotal} no total)</h2>
<table border="1"><tr><th>Item</th><th>Quantidade</th></tr>
  <c:forEach var="e" items="${itensTotal}"><tr><td><c:out value="${e.key}"/></td><td>${e.value}</td></tr></c:forEach>
</table>
<%@ include file="_requests.jspf" %>
</body></html>
