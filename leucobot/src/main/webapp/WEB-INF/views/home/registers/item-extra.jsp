<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Itens extras</title></head>
<body>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1>Itens extras</h1>
<c:if test="${registerItemDone}"><p>Item criado.</p></c:if>
<c:if test="${registerItemError}"><p>Erro ao criar o item.</p></c:if>
<c:if test="${registerItemEdited}"><p>Item editado.</p></c:if>
<c:if test="${registerItemEditedError}"><p>Erro ao editar o item.</p></c:if>
<c:if test="${registerItemDeleted}"><p>Item excluído.</p></c:if>
<c:if test="${registerItemDeletedError}"><p>Erro ao excluir o item.</p></c:if>

<form method="get" action="${ctx}/cadastro/extra">Categorias:
<c:forEach items="${listJCategory}" var="cat"><c:set var="on" value="${false}"/>
<c:forEach items="${filterCategory}" var="f"><c:if test="${f == cat.id}"><c:set var="on" value="${true}"/></c:if></c:forEach>
<label><input type="checkbox" name="filterCategory" value="${cat.id}" ${on ? 'checked' : ''}><c:out value="${cat.namePortuguese}"/></label>
</c:forEach><button>Filtrar</button></form>

<table border="1">
<tr><th>Foto</th><th>Nome</th><th>Categoria</th><th>Estocável</th><th>Quantidade</th><th>Máx. por pedido</th><th>Empréstimo</th><th>PDV</th><th></th></tr>
<c:forEach items="${listJItem}" var="it">
<c:if test="${it.id == param.edit}"><c:set var="e" value="${it}"/></c:if>
<tr><td><img src="${ctx}/res/img/i/${it.id}" width="40" alt=""></td>
<td><c:out value="${it.namePortuguese}"/> / <c:out value="${it.nameEnglish}"/> / <c:out value="${it.nameSpanish}"/></td>
<td><c:out value="${it.category.namePortuguese}"/></td><td>${it.storable ? 'sim' : 'não'}</td><td>${it.quantity}</td>
<td>${it.maxQuantity}</td><td>${it.lend ? 'sim' : 'não'}</td><td><c:out value="${it.pdvCode}"/></td>
<td><a href="?edit=${it.id}">Editar</a> <a href="${ctx}/cadastro/extra/${it.id}">JSON</a>
<form method="post" action="${ctx}/cadastro/extra/deletar"><input type="hidden" name="deleteId" value="${it.id}"><button>Excluir</button></form></td></tr>
</c:forEach>
</table>

<h2>${empty e ? 'Novo item' : 'Editar item'}</h2>
<form method="post" action="${ctx}/cadastro/extra${empty e ? '' : '/editar'}">
<c:if test="${not empty e}"><input type="hidden" name="id" value="${e.id}"></c:if>
<p>Nome: <input name="namePortuguese" value="<c:out value='${e.namePortuguese}'/>"> <input name="nameEnglish" value="<c:out value='${e.nameEnglish}'/>"> <input name="nameSpanish" value="<c:out value='${e.nameSpanish}'/>"> (pt / en / es)</p>
<p>Descrição: <input name="descriptionPortuguese" value="<c:out value='${e.descriptionPortuguese}'/>"> <input name="descriptionEnglish" value="<c:out value='${e.descriptionEnglish}'/>"> <input name="descriptionSpanish" value="<c:out value='${e.descriptionSpanish}'/>"></p>
<p>Categoria <select name="editCategory"><c:forEach items="${listJCategory}" var="cat">
<option value="${cat.id}" ${cat.id == e.category.id ? 'selected' : ''}><c:out value="${cat.namePortuguese}"/></option></c:forEach></select>
<label><input type="checkbox" name="storable" value="true" ${e.storable ? 'checked' : ''}>Estocável</label>, quantidade <input name="quantity" value="${empty e ? 0 : e.quantity}" size="4">
<label><input type="checkbox" name="maxQuantityRequest" value="true" ${e.maxQuantity > 0 ? 'checked' : ''}>Limitar por pedido</label> a <input name="maxQuantity" value="${empty e ? 0 : e.maxQuantity}" size="4">
<label><input type="checkbox" name="lend" value="true" ${e.lend ? 'checked' : ''}>Empréstimo</label>
PDV <input name="pdvCode" value="<c:out value='${e.pdvCode}'/>" size="8"></p>
<p>Foto (nome do arquivo enviado abaixo; vazio apaga a foto) <input name="fileName" value="${e.id}"></p>
<button>Salvar</button>
</form>

<h3>Enviar foto</h3>
<form method="post" action="${ctx}/foto/salvar-foto" enctype="multipart/form-data" target="_blank">
<input type="hidden" name="path" value="i"><input type="hidden" name="type" value="image/png">
<input type="file" name="croppedImage" accept="image/*"><button>Enviar</button></form>
</body></html>
