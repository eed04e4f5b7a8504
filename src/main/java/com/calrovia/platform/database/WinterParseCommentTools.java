/*
 * Reads entity metadata through reflection on @Id and @Withow field annotations, either for one
 * class or for every class named by a mapping element's class attribute in winter.xml.
 * commentToMapping parses the XML, loads each named class and builds Mapping objects with class
 * name, simple name, id field and excluded fields, while replenishMapping fills the same data into
 * a Mapping whose class name is already set. Only fields declared directly on the class are
 * inspected, so annotations on superclass fields are not seen.
 */
package com.calrovia.platform.database;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WinterParseCommentTools {
    /**
     * 取出类中用@Id 注解的字段名
     *
     * @param clazz
     * @return
     */
    public static String commentToIdName(Class<?> clazz) throws WinterException {
        if (clazz == null) {
            throw new WinterException("class为空值");
        }
        // Stays null when no field carries @Id; with several, the last one in getDeclaredFields
        // order wins, and reflection does not guarantee that order.
        String idName = null;
        //然后就可以通过反射拿到class里面的字段 然后判断注解  拿到用注解表示的值
        Field[] fields = clazz.getDeclaredFields();//再次使用反射拿到字段名
        for (Field field : fields) {

            if (field.isAnnotationPresent(Id.class)) {//彻底拿到注解了
                idName = field.getName();
            }

        }

        return idName;
    }

    /**
     * 把类的@without 取出来
     *
     * @param tableName
     * @return
     */
    public static List<String> commentToWithow(String tableName) throws WinterException {

        if (tableName == null) {
            throw new WinterException("class is not /传入参数为空");
        }
        List<String> withowNames = new ArrayList<String>();


        try {
            // tableName is resolved as a fully qualified class name; an unknown name becomes a
            // WinterException pointing at the configuration.
            Class<?> clazz = Class.forName(tableName);

            //再次使用反射拿到字段名
            Field[] fields = clazz.getDeclaredFields();//再次使用反射拿到字段名

            // Only the excluded names are gathered; the list is empty, never null, when no field
            // is annotated.
            for (Field field : fields) {
                if (field.isAnnotationPresent(Withow.class)) {//彻底拿到注解了
                    String withow = field.getName();
                    withowNames.add(withow);
                }
            }
        } catch (ClassNotFoundException e) {
            throw new WinterException("getClassName" + tableName + "配置错误，请查看配置文件");
        }


        return withowNames;

    }


    /**
     * 按xml中配置的类及其注解生成mapping列表
     *
     * @param inputStream winter.xml 的文件流
     * @return
     */
    public static List<Mapping> commentToMapping(InputStream inputStream) {
        if (inputStream == null) {
            //这里把更新类的信息显示出来
            WinterException winterException = new WinterException("winter.xml is  not exist/winter.xml不存在");
            winterException.printStackTrace();
            throw winterException;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new WinterException("Read winter.xml unsuccessfully/winter.xml 读取失败");

        }
        Document document;
        try {
            document = builder.parse(inputStream);
        } catch (Exception e) {
            throw new WinterException("Read winter.xml unsuccessfully/winter.xml 读取失败");


        }
        Element root = document.getDocumentElement();//拿到根元素

        // getElementsByTagName matches mapping elements at any depth below the root, in document
        // order.
        NodeList items = root.getElementsByTagName("mapping");


        Mapping mapping;

        List<Mapping> mappings = new ArrayList<Mapping>();
        for (int i = 0; i < items.getLength(); i++) {
            mapping = new Mapping();
            //包名+类目
            String className = mapping.getClassName();

            Element mappingElement = (Element) items.item(i);

            //拿到class 属性的值
            className = mappingElement.getAttribute("class");
            mapping.setClassName(className);


            List<String> withowNames = new ArrayList<String>();
            try {
                // Each class attribute must name a loadable class; the first one that is not
                // aborts the whole parse, so no partial list is returned.
                Class<?> clazz = Class.forName(className);

                //把简单类目设置到mapping
                mapping.setSimpleClassName(clazz.getSimpleName());

                //再次使用反射拿到字段名
                Field[] fields = clazz.getDeclaredFields();

                // One pass collects both annotations; if several fields have @Id, the last one
                // seen overwrites the earlier ones.
                for (Field field : fields) {
                    if (field.isAnnotationPresent(Id.class)) {//彻底拿到注解了
                        mapping.setId(field.getName());
                    }

                    if (field.isAnnotationPresent(Withow.class)) {//彻底拿到注解了
                        String withow = field.getName();
                        withowNames.add(withow);
                    }
                }
                mapping.setWithout(withowNames);
            } catch (ClassNotFoundException e) {
                throw new WinterException("getClassName" + className + "配置错误，请查看配置文件");
            }

            mappingElement.getChildNodes();

            mappings.add(mapping);


        }

        return mappings;
    }

    /**
     * 填充map
     *
     * @param mapping
     * @return
     */
    public static Mapping replenishMapping(Mapping mapping) {

        // The mapping must already carry a class name; its existing without list is extended, not
        // replaced, so calling this twice on one mapping lists each excluded field twice.
        String className = mapping.getClassName();

        Class<?> clazz;
        try {
            clazz = Class.forName(className);

            //再次使用反射拿到字段名


            Field[] fields = clazz.getDeclaredFields();

            List<String> withowNames = mapping.getWithout();

            for (Field field : fields) {
                if (field.isAnnotationPresent(Id.class)) {//彻底拿到注解了
                    mapping.setId(field.getName());
                }

                if (field.isAnnotationPresent(Withow.class)) {//彻底拿到注解了
                    String withow = field.getName();
                    withowNames.add(withow);
                }
            }
            mapping.setWithout(withowNames);
            return mapping;


        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the class cannot be loaded: the stack trace is printed and a
        // WinterException is thrown, so a null mapping is never returned.
        throw new WinterException("getClassName" + className + "配置错误，请查看配置文件");


    }

}
