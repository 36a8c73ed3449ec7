<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Itens de restaurante</title></head>
<body>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<%-- prices in pt-BR, the format the handlers parse (the page-scoped bundle without a locale lets setLocale rule over Spring's request locale) --%>
<fmt:setLocale value="pt_BR"/><fmt:setBundle basename="pt_BR"/>
<h1>Itens de restaurante</h1>
<c:if test="${registerItemDone}"><p>Item criado.</p></c:if>
<c:if test="${registerItemError}"><p>Erro ao criar o item.</p></c:if>
<c:if test="${registerItemEdited}"><p>Item editado.</p></c:if>
<c:if test="${registerItemEditedError}"><p>Erro ao editar o item.</p></c:if>
<c:if test="${registerItemDeleted}"><p>Item excluído.</p></c:if>
<c:if test="${registerItemDeletedError}"><p>Erro ao excluir o item.</p></c:if>
<c:if test="${paymentMethodsDone}"><p>Formas de pagamento salvas.</p></c:if>
<c:if test="${paymentMethodsError}"><p>Erro ao salvar as formas de pagamento.</p></c:if>
<c:if test="${deliveryMethodsDone}"><p>Locais de entrega salvos.</p></c:if>
<c:if test="${deliveryMethodsError}"><p>Erro ao salvar os locais de entrega.</p></c:if>

<form method="get" action="${ctx}/cadastro/restaurante">Categorias:
<c:forEach items="${listJCategory}" var="cat"><c:set var="on" value="${false}"/>
<c:forEach items="${filterCategory}" var="f"><c:if test="${f == cat.id}"><c:set var="on" value="${true}"/></c:if></c:forEach>
<label><input type="checkbox" name="filterCategory" value="${cat.id}" ${on ? 'checked' : ''}><c:out value="${cat.namePortuguese}"/></label>
</c:forEach><button>Filtrar</button></form>

<table border="1">
<tr><th>Foto</th><th>Nome</th><th>Categoria</th><th>Preço</th><th>Estocável</th><th>Quantidade</th><th>Máx. por pedido</th><th>PDV</th><th></th></tr>
<c:forEach items="${listJItem}" var="it">
<c:if test="${it.id == param.edit}"><c:set var="e" value="${it}"/></c:if>
<tr><td><img src="${ctx}/res/img/i/${it.id}" width="40" alt=""></td>
<td><c:out value="${it.namePortuguese}"/> / <c:out value="${it.nameEnglish}"/> / <c:out value="${it.nameSpanish}"/></td>
<td><c:out value="${it.category.namePortuguese}"/></td><td>R$ <fmt:formatNumber value="${it.price}" pattern="#,##0.00"/></td>
<td>${it.storable ? 'sim' : 'não'}</td><td>${it.quantity}</td><td>${it.maxQuantity}</td><td><c:out value="${it.pdvCode}"/></td>
<td><a href="?edit=${it.id}">Editar</a> <a href="${ctx}/cadastro/restaurante/${it.id}">JSON</a>
<form method="post" action="${ctx}/cadastro/restaurante/deletar"><input type="hidden" name="deleteId" value="${it.id}"><button>Excluir</button></form></td></tr>
</c:forEach>
</table>

<h2>${empty e ? 'Novo item' : 'Editar item'}</h2>
<form method="post" action="${ctx}/cadastro/restaurante${empty e ? '' : '/editar'}">
<c:if test="${not empty e}"><input type="hidden" name="id" value="${e.id}"></c:if>
<p>Nome: <input name="namePortuguese" value="<c:out value='${e.namePortuguese}'/>"> <input name="nameEnglish" value="<c:out value='${e.nameEnglish}'/>"> <input name="nameSpanish" value="<c:out value='${e.nameSpanish}'/>"> (pt / en / es)</p>
<p>Descrição: <input name="descriptionPortuguese" value="<c:out value='${e.descriptionPortuguese}'/>"> <input name="descriptionEnglish" value="<c:out value='${e.descriptionEnglish}'/>"> <input name="descriptionSpanish" value="<c:out value='${e.descriptionSpanish}'/>"></p>
<p>Categoria <select name="editCategory"><c:forEach items="${listJCategory}" var="cat">
<option value="${cat.id}" ${cat.id == e.category.id ? 'selected' : ''}><c:out value="${cat.namePortuguese}"/></option></c:forEach></select>
Preço R$ <input name="priceString" value="<c:if test='${not empty e}'><fmt:formatNumber value='${e.price}' pattern='#,##0.00'/></c:if>" size="8">
<label><input type="checkbox" name="storable" value="true" ${e.storable ? 'checked' : ''}>Estocável</label>, quantidade <input name="quantity" value="${empty e ? 0 : e.quantity}" size="4">
<label><input type="checkbox" name="maxQuantityRequest" value="true" ${e.maxQuantity > 0 ? 'checked' : ''}>Limitar por pedido</label> a <input name="maxQuantity" value="${empty e ? 0 : e.maxQuantity}" size="4">
PDV <input name="pdvCode" value="<c:out value='${e.pdvCode}'/>" size="8"></p>
<p>Foto (nome do arquivo enviado abaixo; vazio apaga a foto) <input name="fileName" value="${e.id}"></p>
<button>Salvar</button>
</form>

<h3>Enviar foto</h3>
<form method="post" action="${ctx}/foto/salvar-foto" enctype="multipart/form-data" target="_blank">
<input type="hidden" name="path" value="i"><input type="hidden" name="type" value="image/png">
<input type="file" name="croppedImage" accept="image/*"><button>Enviar</button></form>

<c:set var="p" value="${botProperties}"/>
<h2>Formas de pagamento</h2>
<form method="post" action="${ctx}/cadastro/restaurante/pagamento">
<label><input type="checkbox" name="cartPaymentCheckout" value="true" ${p.cartPaymentCheckout ? 'checked' : ''}>Na conta (check-out)</label><input type="hidden" name="_cartPaymentCheckout">
<label><input type="checkbox" name="cartPaymentMoney" value="true" ${p.cartPaymentMoney ? 'checked' : ''}>Dinheiro</label><input type="hidden" name="_cartPaymentMoney">
<label><input type="checkbox" name="cartPaymentCredit" value="true" ${p.cartPaymentCredit ? 'checked' : ''}>Crédito</label><input type="hidden" name="_cartPaymentCredit">
<label><input type="checkbox" name="cartPaymentDebit" value="true" ${p.cartPaymentDebit ? 'checked' : ''}>Débito</label><input type="hidden" name="_cartPaymentDebit">
<%-- every settings save rewrites CART_DELIVERY, so the current places go along --%>
<c:forEach items="${p.cartDelivery}" var="d" varStatus="s"><input type="hidden" name="cartDelivery[${s.index}].namePortuguese" value="<c:out value='${d.namePortuguese}'/>"><input type="hidden" name="cartDelivery[${s.index}].nameEnglish" value="<c:out value='${d.nameEnglish}'/>"><input type="hidden" name="cartDelivery[${s.index}].nameSpanish" value="<c:out value='${d.nameSpanish}'/>"></c:forEach>
<button>Salvar</button></form>

<h2>Locais de entrega</h2>
<form method="post" action="${ctx}/cadastro/restaurante/entrega">
<c:forEach items="${p.cartDelivery}" var="d" varStatus="s">
<p><input name="cartDelivery[${s.index}].namePortuguese" value="<c:out value='${d.namePortuguese}'/>"> <input name="cartDelivery[${s.index}].nameEnglish" value="<c:out value='${d.nameEnglish}'/>"> <input name="cartDelivery[${s.index}].nameSpanish" value="<c:out value='${d.nameSpanish}'/>"></p>
</c:forEach>
<button>Salvar alterações</button></form>
<form method="post" action="${ctx}/cadastro/restaurante/entrega">Novo local (pt / en / es):
<c:forEach items="${p.cartDelivery}" var="d" varStatus="s"><input type="hidden" name="cartDelivery[${s.index}].namePortuguese" value="<c:out value='${d.namePortuguese}'/>"><input type="hidden" name="cartDelivery[${s.index}].nameEnglish" value="<c:out value='${d.nameEnglish}'/>"><input type="hidden" name="cartDelivery[${s.index}].nameSpanish" value="<c:out value='${d.nameSpanish}'/>"></c:forEach>
<c:set var="n" value="${empty p.cartDelivery ? 0 : p.cartDelivery.size()}"/>
<input name="cartDelivery[${n}].namePortuguese"> <input name="cartDelivery[${n}].nameEnglish"> <input name="cartDelivery[${n}].nameSpanish"> <button>Adicionar</button></form>
<c:forEach items="${p.cartDelivery}" var="d" varStatus="s">
<form method="post" action="${ctx}/cadastro/restaurante/entrega"><c:out value="${d.namePortuguese}"/>
<c:set var="k" value="0"/><c:forEach items="${p.cartDelivery}" var="o" varStatus="t"><c:if test="${t.index != s.index}"><input type="hidden" name="cartDelivery[${k}].namePortuguese" value="<c:out value='${o.namePortuguese}'/>"><input type="hidden" name="cartDelivery[${k}].nameEnglish" value="<c:out value='${o.nameEnglish}'/>"><input type="hidden" name="cartDelivery[${k}].nameSpanish" value="<c:out value='${o.nameSpanish}'/>"><c:set var="k" value="${k + 1}"/></c:if></c:forEach>
<button>Remover</button></form>
</c:forEach>
</body></html>
