<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Relatório | Atendimentos</title></head><body>
<h1>Relatório: Atendimentos</h1>
<c:set var="base" value="${pageContext.request.contextPath}/relatorio/atendimento"/>
<form method="get" action="${base}">
<%@ include file="_dates.jspf" %>
<%@ include file="_people.jspf" %>
<%@ include file="_duration.jspf" %>
<%@ include file="_services.jspf" %>
<p><button type="submit">Filtrar</button> <a href="${base}/visualizar">Imprimir</a> <a href="${base}/pdf">PDF</a></p>
</form>
<%@ include file="_requests.jspf" %>
</body></html>
