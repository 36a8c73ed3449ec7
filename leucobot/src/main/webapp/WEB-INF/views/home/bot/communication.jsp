<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Comunicados</title></head><body>
<h1>Comunicados</h1>
<%@ include file="requests.jspf" %>

<h2>Enviar a uma lista de distribuição</h2>
<form method="post" action="${ctx}/guestbot/broadcast" onsubmit="return postForm(this)">
  Lista <input name="list" list="groups">
  <datalist id="groups">
    <c:forEach items="${listSubscribedUsers}" var="u"><c:if test="${not empty u.group}"><option value="${u.group}"></c:if></c:forEach>
  </datalist>
  Mensagem <input name="message"> <button>Enviar</button>
</form>

<h2>Pendentes</h2>
<table border="1">
  <thead><tr><th>Data</th><th>Lista</th><th>Mensagem</th><th>Serviço</th><th></th></tr></thead>
  <tbody id="rows"></tbody>
</table>
<script>
function openRow(r) { setRequest(r[3]); }
fillTable('${ctx}/guestbot/broadcast/atualizar-tabela', [0, 1, 2, 5]);
</script>
</body></html>
