/*
 * DOM-based readers for the winter.xml configuration: the database name from dbname elements, the
 * mapping list with id and without children, the without entries of one class, and the class names
 * of all mappings. Each method builds its own parser and reads the given stream to its end, so
 * every call needs a fresh stream over the file. All but xmlToClassName reject a null stream and
 * rewrap parser failures as WinterException, whose message is logged.
 */
package com.calrovia.platform.database;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 解析xml文件的工具类
 */
public class WinterParseXmlTools {


    /**
     * 拿到xml文件里面的创建数据库的名字
     *
     * @param inputStream xml的文件流
     * @return 返回数据库名
     */
    public static String xmlToDBName(InputStream inputStream) throws WinterException {
        if (inputStream == null) {
            throw new WinterException("winter.xml is not exist/winter.xml 文件不存在");
        }

        Document document;
        Element root;
        DocumentBuilder builder = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        String dbname = null;

        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new WinterException("Parse winter.xml unsuccessfully/winter.xml 解析失败");
        }
        try {
            // A malformed document and a failed read get different messages here, while the other
            // readers report both the same way.
            document = builder.parse(inputStream);
        } catch (SAXException e) {
            throw new WinterException("Parse winter.xml unsuccessfully/winter.xml 解析失败");

        } catch (IOException e) {
            throw new WinterException("Read winter.xml unsuccessfully/winter.xml 读取失败");

        }
        root = document.getDocumentElement();//拿到根元素

        // Every dbname element is visited and the last one's text wins; with none the method
        // returns null. Each element needs a text child, since an empty element has no first child
        // to read.
        NodeList items = root.getElementsByTagName("dbname");


        Element dbinfo;

        for (int i = 0; i < items.getLength(); i++) {
            dbinfo = (Element) items.item(i);
            dbname = dbinfo.getFirstChild().getNodeValue();
        }
        return dbname;
    }


    /**
     * 解析xml文件中的mapping配置
     *
     * @param inputStream
     * @return
     */
    public static List<Mapping> xmlToMapping(InputStream inputStream) throws WinterException {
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

        // Like the other readers, this finds mapping elements at any depth, not just direct
        // children of the root.
        NodeList items = root.getElementsByTagName("mapping");


        Mapping mapping;

        List<Mapping> mappings = new ArrayList<Mapping>();
        for (int i = 0; i < items.getLength(); i++) {
            mapping = new Mapping();
            String className = mapping.getClassName();

            Element mappingElement = (Element) items.item(i);

            //拿到class 属性的值
            className = mappingElement.getAttribute("class");
            // The class attribute is stored as written; unlike commentToMapping, no class is
            // loaded here, so an unknown name is not detected.
            mapping.setClassName(className);

            NodeList childNodesList = mappingElement.getChildNodes();//拿到mapping 的所有子节点

            for (int j = 0; j < childNodesList.getLength(); j++) {
                // Whitespace text between tags is skipped; only id and without elements are used,
                // and any other child element is ignored.
                if (childNodesList.item(j).getNodeType() == Node.ELEMENT_NODE) {//只处理元素节点

                    if ("id".equals(childNodesList.item(j).getNodeName())) {
                        // Text is taken verbatim and untrimmed; a repeated id element replaces the
                        // earlier value.
                        mapping.setId(childNodesList.item(j).getFirstChild().getNodeValue());
                        continue;
                    }

                    if ("without".equals(childNodesList.item(j).getNodeName())) {
                        // Each without element appends to the mapping's own list, keeping
                        // duplicates and document order.
                        mapping.getWithout().add(childNodesList.item(j).getFirstChild().getNodeValue());
                        continue;
                    }


                }

            }

            mappings.add(mapping);


        }

        return mappings;
    }


    /**
     * 把xml的标签without 解析出来
     *
     * @param inputStream
     * @param tableName
     * @return
     */
    public static List<String> xmlToWithout(InputStream inputStream, String tableName) throws WinterException {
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
            throw new WinterException("Parse winter.xml unsuccessfully/winter.xml 解析失败");

        }
        Document document;
        try {
            document = builder.parse(inputStream);
        } catch (Exception e) {
            throw new WinterException("Parse winter.xml unsuccessfully/winter.xml 解析失败");


        }
        Element root = document.getDocumentElement();//拿到根元素

        NodeList items = root.getElementsByTagName("mapping");


        List<String> withouts = new ArrayList<String>();


        Element mappingElement;

        for (int i = 0; i < items.getLength(); i++) {

            mappingElement = (Element) items.item(i);
            //拿到class 属性的值
            if (!mappingElement.getAttribute("class").equals(tableName)) {
                continue;
            }


            NodeList childNodesList = mappingElement.getChildNodes();//拿到mapping 的所有子节点

            for (int j = 0; j < childNodesList.getLength(); j++) {

                // Comparing node names alone is enough here, because text nodes are named #text
                // and never match.
                if ("without".equals(childNodesList.item(j).getNodeName())) {
                    withouts.add(childNodesList.item(j).getFirstChild().getNodeValue());

                }
            }
        }
        return withouts;
    }

    /**
     * 拿到类的类全名
     *
     * @param inputStream
     * @return
     * @throws javax.xml.parsers.ParserConfigurationException
     * @throws org.xml.sax.SAXException
     * @throws java.io.IOException
     */
    public static List<String> xmlToClassName(InputStream inputStream) throws ParserConfigurationException, SAXException, IOException {
        // Unlike the other readers there is no null check or rewrapping; parser and I/O errors
        // reach the caller as the declared checked exceptions.
        List<String> list = new ArrayList<String>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();//返回工厂类  创建builder 的工厂方法
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(inputStream);

        Element root = document.getDocumentElement();

        NodeList items = root.getElementsByTagName("mapping");


        for (int i = 0; i < items.getLength(); i++) {
            Element mapping = (Element) items.item(i);

            // One entry per mapping element, in document order, duplicates included.
            String className = mapping.getAttribute("class");
            list.add(className);

        }
        return list;
    }


}
