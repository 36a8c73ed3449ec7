<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>LeucoBOT - Erro <c:out value="${status}"/></title></head>
<body>
<h1>Erro <c:out value="${status}"/></h1>
<p><c:out value="${message}"/></p>
<p><a href="${pageContext.request.contextPath}/inicio">Voltar ao início</a></p>
</body>
</html>
