<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Relatório | Restaurante</title></head><body>
<h1>Relatório: Restaurante</h1>
<c:set var="base" value="${pageContext.request.contextPath}/relatorio/restaurante"/>
<form method="get" action="${base}">
<%@ include file="_dates.jspf" %>
<%@ include file="_people.jspf" %>
<%@ include file="_duration.jspf" %>
<p><button type="submit">Filtrar</button> <a href="${base}/visualizar?pdf=1">Imprimir pedidos</a> <a href="${base}/visualizar?pdf=2">Imprimir itens</a>
  <a href="${base}/pdf">PDF pedidos</a> <a href="${base}/itens/pdf">PDF itens</a></p>
</form>
<h2>Itens pedidos (total R$ <fmt:formatNumber value="${restaurantTotal}" minFractionDigits="2" maxFractionDigits="2"/>)</h2>
<table border="1"><tr><th>Item</th><th>Quantidade</th><th>Total (R$)</th></tr>
  <c:forEach var="i" items="${itensTotal}"><tr><td><c:out value="${i.name}"/></td><td>${i.quantity}</td><td><fmt:formatNumber value="${i.total}" minFractionDigits="2" maxFractionDigits="2"/></td></tr></c:forEach>
</table>
<%@ include file="_requests.jspf" %>
</body></html>
