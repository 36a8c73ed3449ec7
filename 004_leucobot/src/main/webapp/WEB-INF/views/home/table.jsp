<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Itens</title></head><body>
<c:choose>
<c:when test="${invalidUser}"><p>Usuário sem autorização ativa: os itens não podem ser abertos.</p></c:when>
<c:otherwise>
<h1><c:out value="${cartType.description}"/><c:if test="${category != null}"> - <c:out value="${category.namePortuguese}"/></c:if></h1>
<form method="get" action="${ctx}/tabela">
  <input type="hidden" name="id" value="${category.id}"><input type="hidden" name="cartType" value="${cartType.id}">
  <input type="hidden" name="userId" value="<c:out value='${subscribedUser.id}'/>">
  Buscar <input name="search" value="<c:out value='${param.search}'/>"> <button>Buscar</button>
</form>
<table border="1">
  <tr><th></th><th>Item</th><th>Descrição</th><c:if test="${cartType.hasPrice}"><th>Preço</th></c:if><th>Máximo</th></tr>
  <c:forEach items="${listJItem}" var="item">
    <tr>
      <td><img src="${ctx}/res/img/i/${item.id}" alt="" height="32"></td>
      <c:choose>
        <c:when test="${locale.language == 'en'}"><td><c:out value="${item.nameEnglish}"/></td><td><c:out value="${item.descriptionEnglish}"/></td></c:when>
        <c:when test="${locale.language == 'es'}"><td><c:out value="${item.nameSpanish}"/></td><td><c:out value="${item.descriptionSpanish}"/></td></c:when>
        <c:otherwise><td><c:out value="${item.namePortuguese}"/></td><td><c:out value="${item.descriptionPortuguese}"/></td></c:otherwise>
      </c:choose>
      <c:if test="${cartType.hasPrice}"><td><fmt:formatNumber value="${item.price}" minFractionDigits="2" maxFractionDigits="2"/></td></c:if>
      <td>${item.maxQuantity}</td>
    </tr>
  </c:forEach>
</table>
</c:otherwise>
</c:choose>
</body></html>
