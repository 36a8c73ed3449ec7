<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title><c:out value="${title}"/></title></head><body>
<h1><c:out value="${title}"/></h1>
<c:set var="pdf" value="${pageContext.request.contextPath}${streamResourcePath}"/>
<p><a href="${pdf}">Abrir o PDF</a></p>
<iframe src="${pdf}" width="100%" height="800"></iframe>
</body></html>
