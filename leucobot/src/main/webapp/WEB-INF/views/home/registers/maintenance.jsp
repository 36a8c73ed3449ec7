<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Itens de manutenção</title></head>
<body>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<h1>Itens de manutenção</h1>
<c:if test="${registerItemSuccess}"><p>Item criado.</p></c:if>
<c:if test="${registerItemError}"><p>Erro ao criar o item.</p></c:if>
<c:if test="${editItemSuccess}"><p>Item editado.</p></c:if>
<c:if test="${editItemError}"><p>Erro ao editar o item.</p></c:if>
<c:if test="${deleteItemSuccess}"><p>Item excluído.</p></c:if>
<c:if test="${deleteItemError}"><p>Erro ao excluir o item.</p></c:if>

<table border="1">
<tr><th>Português</th><th>Inglês</th><th>Espanhol</th><th></th></tr>
<c:forEach items="${listItens}" var="it">
<c:if test="${it.id == param.edit}"><c:set var="e" value="${it}"/></c:if>
<tr><td><c:out value="${it.namePortuguese}"/></td><td><c:out value="${it.nameEnglish}"/></td><td><c:out value="${it.nameSpanish}"/></td>
<td><a href="?edit=${it.id}">Editar</a>
<form method="post" action="${ctx}/cadastro/manutencao/exluir"><input type="hidden" name="id" value="${it.id}"><button>Excluir</button></form></td></tr>
</c:forEach>
</table>

<h2>${empty e ? 'Novo item' : 'Editar item'}</h2>
<form method="post" action="${ctx}/cadastro/manutencao/${empty e ? 'adicionar' : 'editar'}">
<c:if test="${not empty e}"><input type="hidden" name="id" value="${e.id}"></c:if>
Português <input name="namePortuguese" value="<c:out value='${e.namePortuguese}'/>">
Inglês <input name="nameEnglish" value="<c:out value='${e.nameEnglish}'/>">
Espanhol <input name="nameSpanish" value="<c:out value='${e.nameSpanish}'/>">
<button>Salvar</button>
</form>
</body></html>
