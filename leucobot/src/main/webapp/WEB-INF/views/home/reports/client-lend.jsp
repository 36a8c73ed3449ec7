<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Relatório | Empréstimos</title></head><body>
<h1>Relatório: Empréstimos</h1>
<c:set var="base" value="${pageContext.request.contextPath}/relatorio/emprestimo"/>
<form method="get" action="${base}">
<%@ include file="_dates.jspf" %>
<%@ include file="_people.jspf" %>
<%@ include file="_duration.jspf" %>
<p><button type="submit">Filtrar</button> <a href="${base}/visualizar">Imprimir</a> <a href="${base}/pdf">PDF</a></p>
</form>
<c:set var="lendItems" value="${true}"/>
<%@ include file="_requests.jspf" %>
<h2>Itens do empréstimo</h2>
<table border="1" id="items"><tr><th>Id</th><th>Item</th><th>Quantidade</th><th>Emprestado</th><th>Devolução</th><th>Recebido por</th></tr></table>
<%@ include file="/WEB-INF/views/home/date.jspf" %>
<script>
function showItems(id) {
  fetch('${base}/itens-carrinho?id=' + encodeURIComponent(id)).then(r => r.json()).then(json => {
    const table = document.getElementById('items');
    while (table.rows.length > 1) table.deleteRow(1);
    json.data.forEach(row => { const tr = table.insertRow(); row.forEach((v, i) => tr.insertCell().textContent = i === 4 ? dateText(v) : v); });
  });
}
</script>
</body></html>
