<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Solicitações de hóspedes</title></head><body>
<h1>Solicitações de hóspedes</h1>
<c:if test="${requestCreated}"><p>Solicitação criada.</p></c:if>
<c:if test="${requestErroOnCreate}"><p>Erro ao criar a solicitação.</p></c:if>
<c:if test="${invalidQuantity}"><p>Estoque insuficiente: a solicitação não foi concluída.</p></c:if>
<%@ include file="requests.jspf" %>

<h2>Nova solicitação</h2>
<form method="post" action="${ctx}/guestbot/solicitacoes-de-hospedes">
  Hóspede <select name="subscribedUserId">
    <c:forEach items="${listSubscribedUsers}" var="u"><option value="${u.id}"><c:out value="${u.name}"/></option></c:forEach>
  </select>
  Serviço <select name="requestServiceId">
    <c:forEach items="${listRequestServices}" var="s"><option value="${s.id}"><c:out value="${s.name}"/></option></c:forEach>
  </select>
  Descrição <input name="description"> <button>Criar</button>
</form>

<h2>Concluir</h2>
<form method="post" action="${ctx}/guestbot/solicitacoes-de-hospedes/concluir">
  Solicitação <input name="clientRequestId" class="rid" size="38"> Observação <input name="clientRequestNote">
  <button>Concluir</button>
</form>
<p>Itens do carrinho:</p><ul id="items"></ul>

<h2>Pendentes</h2>
<table border="1">
  <thead><tr><th>Quando</th><th>Quarto</th><th>Check-in</th><th>Check-out</th><th>Hóspede</th><th>Serviço</th>
    <th>Mensagem</th><th>Minutos</th><th>Observação</th><th>E-mail</th><th>Perfil</th><th></th></tr></thead>
  <tbody id="rows"></tbody>
</table>
<script>
function openRow(r) {
  setRequest(r[9]);
  fetch('${ctx}/guestbot/solicitacoes-de-hospedes/itens-carrinho?id=' + encodeURIComponent(r[9]))
    .then(function (x) { return x.json(); }).then(function (d) {
      var ul = document.getElementById('items');
      ul.innerHTML = '';
      d.data.forEach(function (i) { ul.appendChild(document.createElement('li')).textContent = i[2] + ' x ' + i[1]; });
    });
}
fillTable('${ctx}/guestbot/solicitacoes-de-hospedes/atualizar-tabela', [0, 1, 2, 3, 4, 5, 6, 8, 11, 14, 15], [3]);
</script>
</body></html>
