<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="editAction" value="${ctx}/cadastro/foto/editar"/>
<c:set var="deleteAction" value="${ctx}/cadastro/foto/deletar"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Banco de imagens</title></head><body>
<h1>Banco de imagens</h1>
<c:if test="${param.registerPhotoDone}"><p>Foto adicionada.</p></c:if>
<c:if test="${param.registerPhotoError}"><p>Erro ao adicionar a foto.</p></c:if>
<c:if test="${param.registerPhotoEdited}"><p>Foto editada.</p></c:if>
<c:if test="${param.registerPhotoEditedError}"><p>Erro ao editar a foto.</p></c:if>
<c:if test="${param.registerPhotoDeleted}"><p>Foto excluída.</p></c:if>
<c:if test="${param.registerPhotoDeletedError}"><p>Erro ao excluir a foto.</p></c:if>
<h2>Nova foto</h2>
<form method="post" action="${ctx}/cadastro/foto">
  Nome <input name="name">
  Proporção <select name="aspectRatio"><option value="1">1:1</option><option value="2">2:1</option></select>
  Arquivo <input type="file" accept="image/*" onchange="upload(this, 'd', this.form.fileName)">
  <input name="fileName"> <button>Adicionar</button>
</form>
<h2>Fotos</h2>
<%@ include file="photo-list.jspf" %>
</body></html>
