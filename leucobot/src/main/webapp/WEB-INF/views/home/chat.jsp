<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Chat</title></head><body>
<h1>Chat - <c:out value="${botProperties.hotelName}"/></h1>
<c:if test="${not empty botProperties.botId}"><p>Bot: <c:out value="${botProperties.botId}"/> (<c:out value="${botProperties.botMessenger}"/>)</p></c:if>
<p><a href="${pageContext.request.contextPath}/chat/bot-obroro">Falar com o bot Obroro</a></p>
</body></html>
