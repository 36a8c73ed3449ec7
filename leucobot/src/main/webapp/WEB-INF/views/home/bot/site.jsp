<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Site e reservas</title></head><body>
<h1>Site e reservas</h1>
<%@ include file="requests.jspf" %>

<h2>Concluir</h2>
<form method="post" action="${ctx}/guestbot/site/concluir">
  Solicitação <input name="clientRequestId" class="rid" size="38"> Observação <input name="clientRequestNote">
  <button>Concluir</button>
</form>

<h2>Pendentes</h2>
<table border="1">
  <thead><tr><th>Quando</th><th>Hóspede</th><th>Serviço</th><th>Mensagem</th><th>Minutos</th><th>Observação</th><th></th></tr></thead>
  <tbody id="rows"></tbody>
</table>
<script>
function openRow(r) { setRequest(r[6]); }
fillTable('${ctx}/guestbot/site/atualizar-tabela', [0, 1, 2, 3, 5, 8]);
</script>
</body></html>
