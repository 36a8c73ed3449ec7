<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Empréstimos</title></head><body>
<h1>Empréstimos</h1>
<c:if test="${concludeItemSuccess}"><p>Item devolvido.</p></c:if>
<c:if test="${concludeItemError}"><p>Erro: item ou quantidade inválida.</p></c:if>
<c:if test="${concludeLendSuccess}"><p>Empréstimo concluído.</p></c:if>
<c:if test="${concludeLendError}"><p>Erro ao concluir o empréstimo.</p></c:if>
<%@ include file="requests.jspf" %>

<h2>Devolver um item</h2>
<form method="post" action="${ctx}/guestbot/emprestimo/concluir-item">
  Solicitação <input name="requestId" class="rid" size="38">
  Item <select name="itemId" id="items"></select> Quantidade <input name="itemQuantity" size="4">
  <button>Devolver</button>
</form>
<h2>Concluir o empréstimo (devolve todos os itens)</h2>
<form method="post" action="${ctx}/guestbot/emprestimo/concluir-emprestimo">
  Solicitação <input name="requestId" class="rid" size="38"> Observação <input name="clientRequestNote">
  <button>Concluir</button>
</form>

<h2>Pendentes</h2>
<table border="1">
  <thead><tr><th>Quando</th><th>Quarto</th><th>Hóspede</th><th>Serviço</th><th>Mensagem</th><th>Itens emprestados</th><th></th></tr></thead>
  <tbody id="rows"></tbody>
</table>
<script>
function openRow(r) {
  setRequest(r[9]);
  fetch('${ctx}/guestbot/emprestimo/itens-carrinho?id=' + encodeURIComponent(r[9]))
    .then(function (x) { return x.json(); }).then(function (d) {
      var select = document.getElementById('items');
      select.innerHTML = '';
      d.data.filter(function (i) { return i[3]; }).forEach(function (i) {
        select.add(new Option(i[2] + ' x ' + i[1], i[0]));
      });
    });
}
fillTable('${ctx}/guestbot/emprestimo/atualizar-tabela', [0, 1, 4, 5, 6, 16]);
</script>
</body></html>
