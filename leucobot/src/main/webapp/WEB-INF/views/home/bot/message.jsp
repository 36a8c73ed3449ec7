<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Mensagens</title></head><body>
<%@ include file="photo.jspf" %>
<h1>Mensagens</h1>
<%@ include file="requests.jspf" %>

<h2>Deixar uma mensagem para um hóspede</h2>
<form method="post" action="${ctx}/guestbot/mensagens" onsubmit="return postForm(this)">
  Hóspede <select name="subscribedUserId">
    <c:forEach items="${listSubscribedUsers}" var="u"><option value="${u.id}"><c:out value="${u.name}"/></option></c:forEach>
  </select>
  Mensagem <input name="message"> <button>Enviar</button>
</form>

<h2>Concluir</h2>
<form method="post" action="${ctx}/guestbot/mensagens/concluir">
  Solicitação <input name="requestId" class="rid" size="38"> <button>Concluir</button>
</form>

<h2>Pendentes</h2>
<table border="1">
  <thead><tr><th>Quando</th><th>Quarto</th><th>Hóspede</th><th>Mensagem</th><th>Última mensagem de (1 equipe, 2 hóspede)</th><th>Minutos</th><th></th></tr></thead>
  <tbody id="rows"></tbody>
</table>

<h2>Concluídas</h2>
<table border="1">
  <tr><th>Data</th><th>Hóspede</th><th>Mensagem</th><th>Concluída por</th></tr>
  <c:forEach items="${finishedMessageList}" var="m">
    <tr><td>${m.requestDatePretty}</td><td><c:out value="${m.botUser.name}"/></td><td><c:out value="${m.message}"/></td><td><c:out value="${m.systemUser.name}"/></td></tr>
  </c:forEach>
</table>
<script>
function openRow(r) { setRequest(r[9]); }
fillTable('${ctx}/guestbot/mensagens/atualizar-tabela', [0, 1, 4, 6, 7, 8]);
</script>
</body></html>
