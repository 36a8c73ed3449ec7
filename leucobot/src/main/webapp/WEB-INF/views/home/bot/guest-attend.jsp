<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Atendimento (recepção)</title></head><body>
<%@ include file="photo.jspf" %>
<h1>Atendimento (recepção)</h1>
<%@ include file="requests.jspf" %>

<h2>Concluir</h2>
<form method="post" action="${ctx}/guestbot/atendimento/concluir">
  Solicitação <input name="clientRequestId" class="rid" size="38"> Observação <input name="clientRequestNote">
  <button>Concluir</button>
</form>

<h2>Pendentes</h2>
<table border="1">
  <thead><tr><th>Quando</th><th>Quarto</th><th>Check-in</th><th>Check-out</th><th>Hóspede</th><th>Serviço</th>
    <th>Mensagem</th><th>Minutos</th><th>Observação</th><th>E-mail</th><th>Telefone</th><th></th></tr></thead>
  <tbody id="rows"></tbody>
</table>
<script>
function openRow(r) { setRequest(r[9]); }
fillTable('${ctx}/guestbot/atendimento/atualizar-tabela', [0, 1, 2, 3, 4, 5, 6, 8, 11, 14, 16], [3]);
</script>
</body></html>
