<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Setores e permissões</title></head>
<body>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1>Setores e permissões</h1>
<c:if test="${registerSectionDone}"><p>Setor criado.</p></c:if>
<c:if test="${registerSectionError}"><p>Erro ao criar o setor.</p></c:if>
<c:if test="${registerSectionEdited}"><p>Setor editado.</p></c:if>
<c:if test="${registerSectionEditedError}"><p>Erro ao editar o setor.</p></c:if>
<c:if test="${registerSectionDeleted}"><p>Setor excluído.</p></c:if>
<c:if test="${registerSectionDeletedError}"><p>Erro ao excluir o setor (ele ainda tem usuários?).</p></c:if>

<table border="1"><tr><th>Nome</th><th>Descrição</th><th>Páginas</th><th>Solicitações</th><th></th></tr>
<c:forEach items="${listSection}" var="s">
<c:if test="${s.id == param.edit}"><c:set var="e" value="${s}"/></c:if>
<tr><td><c:out value="${s.name}"/></td><td><c:out value="${s.description}"/></td>
<td><c:forEach items="${s.permissionMenu}" var="p">${p.description}; </c:forEach></td>
<td><c:forEach items="${s.permissions}" var="p"><c:out value="${p.requestService.name}"/>; </c:forEach></td>
<td><a href="?edit=${s.id}">Editar</a>
<form method="post" action="${ctx}/cadastro/setor/deletar"><input type="hidden" name="deleteId" value="${s.id}"><button>Excluir</button></form></td></tr>
</c:forEach>
</table>

<h2>${empty e ? 'Novo setor' : 'Editar setor'}</h2>
<form method="post" action="${ctx}/cadastro/setor${empty e ? '' : '/editar'}">
<c:if test="${not empty e}"><input type="hidden" name="id" value="${e.id}"></c:if>
<p>Nome <input name="name" value="<c:out value='${e.name}'/>"> Descrição <input name="description" value="<c:out value='${e.description}'/>"></p>
<c:forEach var="g" items="${[requestPermissionsList, registerPermissionsList, reportPermissionsList, propertiePermissionsList, othersPermissionsList]}">
<c:if test="${not empty g}"><p>Páginas: <c:forEach items="${g}" var="p"><label><input type="checkbox" name="permissionMenuSelected" value="${p.id}" ${e.permissionMenu.contains(p) ? 'checked' : ''}>${p.description}</label> </c:forEach></p></c:if>
</c:forEach>
<p>Solicitações: <c:forEach items="${userPermissions}" var="up"><c:set var="on" value="${false}"/>
<c:forEach items="${e.permissions}" var="p"><c:if test="${p.requestService.id == up.requestService.id}"><c:set var="on" value="${true}"/></c:if></c:forEach>
<label><input type="checkbox" name="requestPermissionSelected" value="${up.requestService.id}" ${on ? 'checked' : ''}><c:out value="${up.requestService.name}"/></label> </c:forEach></p>
<button>Salvar</button>
</form>
</body></html>
