<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="base" value="${ctx}/cadastro/menu-bot"/>
<c:set var="cardAct" value="${base}"/>
<c:set var="btnAct" value="${base}/botao"/>
<c:set var="cardFields" value="id,titlePortuguese,titleEnglish,titleSpanish,descriptionPortuguese,descriptionEnglish,descriptionSpanish,active,father"/>
<c:set var="dynamic" value="${true}"/>
<c:set var="cards" value="${menus}"/>
<%-- The level shown: the top menus, or the children of the card "parent" (after an action, the
     parentId flag brings the page back to that level). --%>
<c:set var="parent" value="${not empty parentId ? parentId : param.parent}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Menu | Informações</title></head><body>
<h1>Menu | Informações</h1>
<p><c:choose><c:when test="${empty parent}">Menus principais</c:when>
  <c:otherwise>Filhos do card #<c:out value="${parent}"/> &mdash; <a href="${base}">voltar aos menus principais</a></c:otherwise></c:choose></p>
<%@ include file="menu.jspf" %>
<c:if test="${not empty parent}"><script>
// The children of the parent card come from GET ${base}/{parent}; each row is built as the top
// level's rows are.
function esc(v) { return v == null ? '' : String(v).replace(/&/g, '&amp;').replace(/"/g, '&quot;').replace(/</g, '&lt;'); }
fetch('${base}/<c:out value="${parent}"/>').then(function (r) { return r.json(); }).then(function (cards) {
  document.getElementById('cards').innerHTML = cards.map(function (c, i) {
    var h = '<tr><td>' + c.id + '</td><td><img src="${ctx}/res/img/c/' + c.id + '" height="40" alt=""></td><td>'
      + esc(c.titlePortuguese) + '</td><td>' + (c.active ? 'sim' : 'não') + '</td><td>';
    '${cardFields}'.split(',').forEach(function (k) { h += '<input type="hidden" name="cards[' + i + '].' + k + '" value="' + esc(c[k]) + '">'; });
    h += '<input name="cards[' + i + '].position" value="' + c.position + '" size="3"></td><td>';
    c.buttons.forEach(function (b) {
      h += '#' + b.id + ' ' + esc(b.namePortuguese) + ' <button type="button" onclick="load(document.forms.button, \'${base}/button/' + b.id
        + '\')">Editar</button> <button formaction="${btnAct}/deletar/' + b.id + '">Excluir</button><br>';
    });
    return h + '<button type="button" onclick="newButton(' + c.id + ')">Novo botão</button></td><td><button type="button" onclick="load(document.forms.card, \'${base}/card/'
      + c.id + '\')">Editar</button> <button formaction="${cardAct}/deletar/' + c.id + '">Excluir</button> <a href="?parent=' + c.id + '">Abrir</a></td></tr>';
  }).join('');
});
</script></c:if>
</body></html>
