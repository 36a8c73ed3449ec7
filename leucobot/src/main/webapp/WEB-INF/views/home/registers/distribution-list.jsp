<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Listas de distribuição</title></head><body>
<h1>Listas de distribuição</h1>
<p>As listas de distribuição e os seus membros ficam no servidor do bot (SERVER_HOST). Um comunicado
  é enviado a uma lista pelo nome em <a href="${ctx}/guestbot/broadcast">Broadcast</a>.</p>
</body></html>
