<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Formulário</title></head><body>
<h1><c:out value="${botProperties.hotelName}"/></h1>
<c:choose>
<c:when test="${user == null}"><p>Contato não encontrado.</p></c:when>
<c:otherwise>
<dl>
  <dt>Nome</dt><dd><c:out value="${user.name}"/></dd>
  <dt>E-mail</dt><dd><c:out value="${user.email}"/></dd>
  <dt>Telefone</dt><dd><c:out value="${user.phoneNumber}"/></dd>
  <dt>Cidade</dt><dd><c:out value="${user.city}"/></dd>
  <dt>Idioma</dt><dd><c:out value="${user.culture}"/></dd>
  <dt>Quarto</dt><dd><c:out value="${user.authorization.room.number}"/></dd>
</dl>
</c:otherwise>
</c:choose>
</body></html>
