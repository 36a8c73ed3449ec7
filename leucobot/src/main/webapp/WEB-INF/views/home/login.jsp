<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>LeucoBOT - Login</title></head>
<body>
<h1>LeucoBOT</h1>
<c:if test="${noUser}"><p>Usuário ou senha inválidos.</p></c:if>
<c:if test="${param.permissionError}"><p>Sem permissão de acesso.</p></c:if>
<form method="post" action="${pageContext.request.contextPath}/inicio">
    <p><label>Login <input type="text" name="login" value="${fn:escapeXml(loginStored)}"></label></p>
    <p><label>Senha <input type="password" name="password"></label></p>
    <p><label><input type="checkbox" name="remember" value="true" ${empty loginStored ? '' : 'checked'}> Lembrar-me</label></p>
    <input type="hidden" name="token" value="">
    <p><button type="submit">Entrar</button></p>
</form>
</body>
</html>
