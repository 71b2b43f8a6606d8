/*
 * Turns an HTTPParam object into a Param by reflection. readParam creates the Param, and
 * readFieldValues walks the object's class and then each superclass up to Object. Along the way it
 * routes every annotated field's value, as text, into the matching header, query, params, path,
 * multipart, file or basic-authentication slot of that one Param. Subclass fields are read before
 * superclass fields.
 */
package com.lorbevel.lib.http;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

class APIReader
{
    /**
     * 根据读取的内容拼接URL和POST参数
     *
     * @param httpParam http参数
     * @return Param
     * @throws java.lang.reflect.InvocationTargetException
     * @throws IllegalAccessException
     */
    public static Param readParam(final HTTPParam httpParam) throws InvocationTargetException,
            IllegalAccessException
    {
        // A null input gives a null result rather than an empty Param.
        Param param = null;
        if (httpParam != null) {
            param = new Param();
            readFieldValues(httpParam, httpParam.getClass(), param);
        }
        return param;
    }

    /**
     * 通过反射读取类数据
     *
     * @param httpParam 参数实例
     * @param clazz     读取的类
     * @param param     返回的参数
     */
    private static void readFieldValues(HTTPParam httpParam, Class<?> clazz, Param param)
            throws InvocationTargetException, IllegalAccessException
    {
        if (clazz == null || param == null)
            return;
        // getDeclaredFields covers only this class's own fields, including private ones, which is
        // why the method recurses into superclasses at the end.
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            APIParam paramAnnotation = field.getAnnotation(APIParam.class);
            APIHeader headerAnnotation = field.getAnnotation(APIHeader.class);
            APIQueryParam queryParamAnnotation = field.getAnnotation(APIQueryParam.class);
            APIPathParam pathParamAnnotation = field.getAnnotation(APIPathParam.class);
            APIMultiParam multiParamAnnotation = field.getAnnotation(APIMultiParam.class);
            APIBasicAuthenticationUserName basicAuthenticationUserNameAnnotation = field.getAnnotation(APIBasicAuthenticationUserName.class);
            APIBasicAuthenticationPassword basicAuthenticationPasswordAnnotation = field.getAnnotation(APIBasicAuthenticationPassword.class);
            APIMultipartFile fileAnnotation = field.getAnnotation(APIMultipartFile.class);
            if (paramAnnotation != null || headerAnnotation != null ||
                    queryParamAnnotation != null || pathParamAnnotation != null ||
                    fileAnnotation != null || multiParamAnnotation != null
                    || basicAuthenticationPasswordAnnotation != null || basicAuthenticationUserNameAnnotation != null) {
                // Lets field.get read private fields.
                field.setAccessible(true);
                // String.valueOf turns a null field into the text "null" and a number into its
                // digits; for example, int page = 3 becomes "3".
                String value = String.valueOf(field.get(httpParam));
                // These checks are independent, so a field carrying several annotations lands in
                // several slots.
                if (paramAnnotation != null) {
                    param.getParams().put(field.getName(), value);
                }

                if (headerAnnotation != null) {
                    param.getHeader().put(field.getName(), value);
                }

                if (queryParamAnnotation != null) {
                    param.getQuery().put(field.getName(), value);
                }

                // For example, @APIPathParam(index = 1) String id = "42" adds an entry with index
                // 1, key "id" and value "42".
                if (pathParamAnnotation != null) {
                    Param.PathParam pathParam = param.new PathParam();
                    pathParam.setIndex(pathParamAnnotation.index());
                    pathParam.setKey(field.getName());
                    pathParam.setValue(value);
                    param.getPathParam().add(pathParam);
                }

                // The field name becomes the file name, and the field's text value is taken as the
                // file path.
                if (fileAnnotation != null) {
                    Param.MultiParamFile multiParamFile = param.new MultiParamFile();
                    multiParamFile.setContentType(fileAnnotation.contentType());
                    multiParamFile.setFileName(field.getName());
                    multiParamFile.setFilePath(value);
                    param.getFiles().add(multiParamFile);
                }

                if (multiParamAnnotation != null) {
                    param.getMultiParam().put(field.getName(), value);
                }

                if (basicAuthenticationUserNameAnnotation != null) {
                    param.setBasicAuthenticationUserName(value);
                }

                if (basicAuthenticationPasswordAnnotation != null) {
                    param.setBasicAuthenticationPassword(value);
                }
            }
        }

        // 递归调用
        if (clazz.getSuperclass() != null && clazz.getSuperclass() != Object.class)
            readFieldValues(httpParam, clazz.getSuperclass(), param);
    }
}
