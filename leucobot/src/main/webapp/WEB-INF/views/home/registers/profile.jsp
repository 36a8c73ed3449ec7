<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Perfil</title></head><body>
<h1>Perfil</h1>
<c:if test="${registerUserEditedDone}"><p>Perfil salvo.</p></c:if>
<c:if test="${registerUserEditedError}"><p>Erro ao salvar o perfil.</p></c:if>
<c:forEach var="e" items="${errors}"><p>${e.key}: ${e.value}</p></c:forEach>
<p>Login: <c:out value="${user.login}"/> &mdash; Setor:
  <c:forEach var="s" items="${listJSections}"><c:if test="${s.id == user.section.id}"><c:out value="${s.name}"/></c:if></c:forEach></p>
<img src="${ctx}/res/img/u/${user.id}" width="100" alt="foto">
<%-- fileName starts as the user id, the name of the current photo, so saving keeps it; a new upload
     replaces it; an empty field removes the photo. --%>
<form method="post" action="${ctx}/perfil">
  <p>Nome <input name="name" value="${fn:escapeXml(user.name)}"></p>
  <p>Notificação sonora <select name="soundNotification">
    <option value="true">Sim</option><option value="false" ${user.userConfig.soundNotification ? '' : 'selected'}>Não</option></select></p>
  <p>Foto <input type="file" accept="image/*" onchange="upload(this, 'u', this.form.fileName)">
    <input name="fileName" value="${user.id}"> (vazio remove a foto)</p>
  <button>Salvar</button>
</form>
<h2>Trocar senha</h2>
<form method="post" action="${ctx}/perfil">
  <input type="hidden" name="name" value="${fn:escapeXml(user.name)}">
  <input type="hidden" name="soundNotification" value="${user.userConfig.soundNotification == true}">
  <input type="hidden" name="fileName" value="${user.id}">
  <p>Senha <input type="password" name="password"> Confirmação <input type="password" name="confirmPassword"></p>
  <button>Trocar senha</button>
</form>
<%@ include file="upload.jspf" %>
</body></html>
