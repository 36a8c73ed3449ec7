<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="editAction" value="${ctx}/cadastro/imagem/editar"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Imagens</title></head><body>
<h1>Imagens</h1>
<c:if test="${imageEditedDone}"><p>Imagem salva.</p></c:if>
<c:if test="${imageEditedError}"><p>Erro ao salvar a imagem.</p></c:if>
<%@ include file="photo-list.jspf" %>
</body></html>
