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
      <%-- the name in the guest's language, Portuguese where that one is empty --%>
      <c:set var="lang" value="${locale.language == 'en' ? 'English' : locale.language == 'es' ? 'Spanish' : 'Portuguese'}"/>
      <c:set var="name" value="${item['name'.concat(lang)]}"/>
      <c:set var="description" value="${item['description'.concat(lang)]}"/>
      <td><c:out value="${empty name ? item.namePortuguese : name}"/></td>
      <td><c:out value="${empty description ? item.descriptionPortuguese : description}"/></td>
      <c:if test="${cartType.hasPrice}"><td><fmt:formatNumber value="${item.price}" minFractionDigits="2" maxFractionDigits="2"/></td></c:if>
      <td>${item.maxQuantity}</td>
    </tr>
  </c:forEach>
</table>
</c:otherwise>
</c:choose>
</body></html>
