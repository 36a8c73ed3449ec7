<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Categorias</title></head>
<body>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1>Categorias</h1>
<c:if test="${registerCategoryDone}"><p>Categoria criada.</p></c:if>
<c:if test="${registerCategoryError}"><p>Erro ao criar a categoria.</p></c:if>
<c:if test="${registerCategoryEdited}"><p>Categoria editada.</p></c:if>
<c:if test="${registerCategoryEditedError}"><p>Erro ao editar a categoria.</p></c:if>
<c:if test="${registerCategoryDeleted}"><p>Categoria excluída.</p></c:if>
<c:if test="${registerCategoryDeletedError}"><p>Erro ao excluir a categoria.</p></c:if>

<table border="1">
<tr><th>Português</th><th>Inglês</th><th>Espanhol</th><th>Tipo</th><th></th></tr>
<c:forEach items="${listJCategory}" var="cat">
<c:if test="${cat.id == param.edit}"><c:set var="e" value="${cat}"/></c:if>
<tr><td><c:out value="${cat.namePortuguese}"/></td><td><c:out value="${cat.nameEnglish}"/></td>
<td><c:out value="${cat.nameSpanish}"/></td><td><c:out value="${cat.cartType.description}"/></td>
<td><a href="?edit=${cat.id}">Editar</a>
<form method="post" action="${ctx}/cadastro/categoria/deletar"><input type="hidden" name="deleteId" value="${cat.id}"><button>Excluir</button></form></td></tr>
</c:forEach>
</table>

<h2>${empty e ? 'Nova categoria' : 'Editar categoria'}</h2>
<form method="post" action="${ctx}/cadastro/categoria/${empty e ? 'criar' : 'editar'}">
<c:if test="${not empty e}"><input type="hidden" name="id" value="${e.id}"></c:if>
Português <input name="namePortuguese" value="<c:out value='${e.namePortuguese}'/>">
Inglês <input name="nameEnglish" value="<c:out value='${e.nameEnglish}'/>">
Espanhol <input name="nameSpanish" value="<c:out value='${e.nameSpanish}'/>">
Tipo <select name="editCartType"><c:forEach items="${listJCartType}" var="t">
<option value="${t.id}" ${t.id == e.cartType.id ? 'selected' : ''}><c:out value="${t.description}"/></option></c:forEach></select>
<button>Salvar</button>
</form>
</body></html>
