<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="base" value="${ctx}/cadastro/templates"/>
<c:set var="cardAct" value="${base}/card"/>
<c:set var="btnAct" value="${base}/button"/>
<c:set var="cardFields" value="id,titlePortuguese,titleEnglish,titleSpanish,descriptionPortuguese,descriptionEnglish,descriptionSpanish,active"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Menu | Serviços</title></head><body>
<h1>Menu | Serviços</h1>
<%@ include file="menu.jspf" %>
</body></html>
