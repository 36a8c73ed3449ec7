<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Ligar</title></head><body>
<h1>Quarto <c:out value="${auth.room.number}"/></h1>
<p>Hóspede: <c:out value="${auth.name}"/> (<c:out value="${auth.email}"/>)</p>
<p><a href="tel:<c:out value='${auth.room.number}'/>">Ligar para o quarto <c:out value="${auth.room.number}"/></a></p>
</body></html>
