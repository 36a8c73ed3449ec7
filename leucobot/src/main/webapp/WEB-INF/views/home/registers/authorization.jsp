<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Check-in / Check-out</title></head>
<body>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<jsp:useBean id="dt" class="java.util.Date"/>
<h1>Check-in / Check-out</h1>
<c:if test="${registerAuthorizationDone}"><p>Check-in realizado.</p></c:if>
<c:if test="${registerAuthorizationError}"><p>Erro ao realizar o check-in.</p></c:if>
<c:if test="${registerAuthorizationEdited or registerAuthorizationEditedDone}"><p>Autorização editada.</p></c:if>
<c:if test="${registerAuthorizationEditedError}"><p>Erro ao editar a autorização.</p></c:if>
<c:if test="${registerAuthorizationDeleted}"><p>Check-out realizado.</p></c:if>
<c:if test="${AuthorizationPendency}"><p>Check-out realizado; o hóspede ainda tem objetos emprestados (pendência enviada).</p></c:if>
<c:if test="${registerAuthorizationDeletedError}"><p>Erro ao realizar o check-out.</p></c:if>
<c:if test="${registerUserDeleted}"><p>Usuário do bot excluído.</p></c:if>
<c:if test="${registerUserDeletedError}"><p>Erro ao excluir o usuário do bot.</p></c:if>

<h2>Quartos (guest center)</h2>
<table border="1"><tr><th>Quarto</th><th>Andar</th><th>Hóspedes (e-mail, entrada, saída)</th></tr>
<c:forEach items="${listJRoom}" var="r"><tr><td><c:out value="${r.number}"/></td><td><c:out value="${r.floor}"/></td>
<td><c:forEach items="${r.guest}" var="g"><c:out value="${g.email}"/> <c:out value="${g.checkinDate}"/> <c:out value="${g.checkoutDate}"/><br></c:forEach></td></tr></c:forEach>
</table>

<h2>Hospedados</h2>
<table border="1"><tr><th>Nome</th><th>E-mail</th><th>Quarto</th><th>Perfil</th><th>Entrada</th><th>Saída</th><th>Usuário</th><th>Usuários do bot</th><th></th></tr>
<c:forEach items="${checkinAuth}" var="a">
<c:if test="${a.id == param.edit}"><c:set var="e" value="${a}"/></c:if>
<c:set target="${dt}" property="time" value="${a.checkin}"/>
<tr><td><c:out value="${a.name}"/></td><td><c:out value="${a.email}"/></td><td><c:out value="${a.room.number}"/></td><td>${a.role.name}</td>
<td><c:if test="${a.checkin > 0}"><fmt:formatDate value="${dt}" pattern="dd/MM/yyyy HH:mm"/></c:if></td><td>${a.checkout > 0 ? a.expireDatePretty : ''}</td><td><c:out value="${a.user.name}"/></td>
<td><c:forEach items="${a.users}" var="b"><form method="post" action="${ctx}/cadastro/autorizacao/usuarios/deletar"><c:out value="${b.name}"/> (<c:out value="${b.id}"/>)
<input type="hidden" name="userId" value="<c:out value='${b.id}'/>"><button>Excluir</button></form></c:forEach>
<a href="${ctx}/cadastro/autorizacao/usuarios?id=${a.id}">JSON</a></td>
<td><a href="?edit=${a.id}">Editar</a>
<form method="post" action="${ctx}/cadastro/autorizacao/deletar"><input type="hidden" name="deleteId" value="${a.id}"><button>Check-out</button></form></td></tr>
</c:forEach>
</table>

<h2>Check-outs realizados</h2>
<table border="1"><tr><th>Nome</th><th>E-mail</th><th>Quarto</th><th>Perfil</th><th>Saída</th></tr>
<c:forEach items="${checkoutAuth}" var="a"><tr><td><c:out value="${a.name}"/></td><td><c:out value="${a.email}"/></td>
<td><c:out value="${a.room.number}"/></td><td>${a.role.name}</td><td>${a.checkout > 0 ? a.expireDatePretty : ''}</td></tr></c:forEach>
</table>

<c:if test="${empty e and registerAuthorizationError}"><c:set var="e" value="${sessionScope.currentDataAuthorization}"/></c:if>
<c:set var="editing" value="${not empty e.id and e.active}"/>
<h2>${editing ? 'Editar autorização' : 'Check-in manual'}</h2>
<form method="post" action="${ctx}/cadastro/autorizacao${editing ? '/editar' : ''}">
<c:if test="${editing}"><input type="hidden" name="id" value="${e.id}"><input type="hidden" name="type" value="${e.type}"></c:if>
<p>Nome <input name="name" value="<c:out value='${e.name}'/>"> E-mail <input name="email" value="<c:out value='${e.email}'/>"></p>
<p>Quarto <select name="roomNumber"><option value="0">sem quarto</option><c:forEach items="${listJRoom}" var="r">
<option ${r.number == e.room.number ? 'selected' : ''}><c:out value="${r.number}"/></option></c:forEach></select>
Perfil <select name="roleId"><c:forEach items="1:Hospedado,2:Mensalista,3:Proprietário,4:Passante,5:Funcionário,6:Gerência" var="o">
<option value="${fn:substringBefore(o, ':')}" ${fn:substringBefore(o, ':') == e.role.id ? 'selected' : ''}>${fn:substringAfter(o, ':')}</option></c:forEach></select>
Usuário responsável <select name="systemUserId"><option value="0">--</option><c:forEach items="${listJUser}" var="u">
<option value="${u.id}" ${u.id == e.user.id ? 'selected' : ''}><c:out value="${u.name}"/></option></c:forEach></select></p>
<p>Saída (dd/MM/aaaa) <input name="expireStr" value="${e.checkout > 0 ? fn:substring(e.expireDatePretty, 0, 10) : ''}">
<label><input type="checkbox" name="isExpirable" value="true" ${e.isExpirable ? 'checked' : ''}>Expira</label></p>
<button>Salvar</button>
</form>
</body></html>
