<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Usuários</title></head>
<body>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1>Usuários</h1>
<c:if test="${registerUserDone}"><p>Usuário salvo.</p></c:if>
<c:if test="${registerUserError}"><p>Erro ao criar o usuário.</p></c:if>
<c:if test="${registerUserEditedDone}"><p>Usuário editado.</p></c:if>
<c:if test="${registerUserEditedError}"><p>Erro ao editar o usuário.</p></c:if>
<c:if test="${registerUserDeleted}"><p>Usuário desativado.</p></c:if>
<c:if test="${registerUserDeletedError}"><p>Erro ao desativar o usuário (o admin e a gerência não podem ser desativados).</p></c:if>
<c:if test="${registerUserReactivated}"><p>Usuário reativado.</p></c:if>
<c:if test="${registerUserReactiveError}"><p>Erro ao reativar o usuário.</p></c:if>
<c:forEach items="${errors}" var="err"><p>${err.key}: <c:out value="${err.value}"/></p></c:forEach>

<h2>Ativos</h2>
<table border="1">
<tr><th>Foto</th><th>Nome</th><th>Login</th><th>Setor</th><th></th></tr>
<c:forEach items="${listJUsers}" var="u">
<c:if test="${u.id == param.edit}"><c:set var="e" value="${u}"/></c:if>
<tr><td><img src="${ctx}/res/img/u/${u.id}" width="40" alt=""></td><td><c:out value="${u.name}"/></td><td><c:out value="${u.login}"/></td>
<td><c:out value="${u.section.name}"/></td><td><a href="?edit=${u.id}">Editar</a>
<form method="post" action="${ctx}/cadastro/usuario/deletar"><input type="hidden" name="deleteId" value="${u.id}"><button>Desativar</button></form></td></tr>
</c:forEach>
</table>
<h2>Inativos</h2>
<table border="1">
<tr><th>Nome</th><th>Login</th><th>Setor</th><th></th></tr>
<c:forEach items="${listInactiveUsers}" var="u">
<tr><td><c:out value="${u.name}"/></td><td><c:out value="${u.login}"/></td><td><c:out value="${u.section.name}"/></td>
<td><a href="${ctx}/cadastro/usuario/${u.id}/reativar">Reativar</a></td></tr>
</c:forEach>
</table>

<c:if test="${empty e}"><c:set var="e" value="${currentDataUser}"/></c:if>
<c:set var="editing" value="${not empty e.id}"/>
<h2>${editing ? 'Editar usuário' : 'Novo usuário'}</h2>
<form method="post" action="${ctx}/cadastro/usuario${editing ? '/editar' : ''}">
<c:if test="${editing}"><input type="hidden" name="id" value="${e.id}"></c:if>
<p>Nome <input name="name" value="<c:out value='${e.name}'/>"> Login <input name="login" value="<c:out value='${e.login}'/>">
Setor <select name="sectionId"><option value="0">--</option>
<c:if test="${e.section.id == 1}"><option value="1" selected><c:out value="${e.section.name}"/></option></c:if>
<c:forEach items="${listJSections}" var="s"><option value="${s.id}" ${s.id == e.section.id ? 'selected' : ''}><c:out value="${s.name}"/></option></c:forEach></select></p>
<c:if test="${not editing}"><p>Senha <input type="password" name="password"> Confirmação <input type="password" name="confirmPassword"></p></c:if>
<p>Foto (nome do arquivo enviado abaixo; vazio apaga a foto) <input name="fileName" value="${e.id}"></p>
<button>Salvar</button>
</form>
<c:if test="${editing}">
<h3>Alterar senha</h3>
<form method="post" action="${ctx}/cadastro/usuario/editar">
<input type="hidden" name="id" value="${e.id}"><input type="hidden" name="name" value="<c:out value='${e.name}'/>">
<input type="hidden" name="login" value="<c:out value='${e.login}'/>"><input type="hidden" name="sectionId" value="${e.section.id}"><input type="hidden" name="fileName" value="${e.id}">
Senha <input type="password" name="password"> Confirmação <input type="password" name="confirmPassword"> <button>Alterar</button>
</form>
</c:if>

<h3>Enviar foto</h3>
<form method="post" action="${ctx}/foto/salvar-foto" enctype="multipart/form-data" target="_blank">
<input type="hidden" name="path" value="u"><input type="hidden" name="type" value="image/png">
<input type="file" name="croppedImage" accept="image/*"><button>Enviar</button></form>
</body></html>
