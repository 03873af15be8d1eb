<%@ page contentType="text/plain;charset=UTF-8" %>AuthError: you are not allowed to open this page.
