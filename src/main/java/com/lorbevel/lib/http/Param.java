/*
 * Collects everything HTTP.createIon copies onto a request: headers, body fields, query pairs,
 * ordered path segments, multipart files and fields, and basic-auth credentials. Every collection
 * starts empty, so createIon can loop over all of them without null checks unless a setter
 * installs null. PathParam and MultiParamFile are inner classes, so each instance needs an
 * enclosing Param. toString renders the contents as tab-indented text.
 */
package com.lorbevel.lib.http;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求的参数集合
 */
class Param {

    /**
     * The setters store the caller's container itself, so changes the caller makes to it still
     * apply until createIon reads it.
     */
    private Map<String, String> header = new HashMap<>();
    private Map<String, String> params = new HashMap<>();
    private Map<String, String> query = new HashMap<>();
    /**
     * Order in this list does not matter for the URL; createIon places each value by its index.
     */
    private ArrayList<PathParam> pathParam = new ArrayList<>();
    private Map<String, String> multiParam = new HashMap<>();
    private String basicAuthenticationUserName;
    private String basicAuthenticationPassword;

    /**
     * Each entry becomes one multipart file part in createIon.
     */
    private ArrayList<MultiParamFile> files = new ArrayList<>();

    public ArrayList<MultiParamFile> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<MultiParamFile> files) {
        this.files = files;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getQuery() {
        return query;
    }

    public void setQuery(Map<String, String> query) {
        this.query = query;
    }

    public ArrayList<PathParam> getPathParam() {
        return pathParam;
    }

    public void setPathParam(ArrayList<PathParam> pathParam) {
        this.pathParam = pathParam;
    }

    public Map<String, String> getMultiParam() {
        return multiParam;
    }

    public void setMultiParam(Map<String, String> multiParam) {
        this.multiParam = multiParam;
    }

    public String getBasicAuthenticationUserName() {
        return basicAuthenticationUserName;
    }

    public void setBasicAuthenticationUserName(String basicAuthenticationUserName) {
        this.basicAuthenticationUserName = basicAuthenticationUserName;
    }

    public String getBasicAuthenticationPassword() {
        return basicAuthenticationPassword;
    }

    public void setBasicAuthenticationPassword(String basicAuthenticationPassword) {
        this.basicAuthenticationPassword = basicAuthenticationPassword;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[PARAM]").append("\n");

        // Prints "[PARAM]\n[null]" when every collection is empty and both credentials are null or
        // empty. Otherwise only the non-empty sections follow.
        if (header.isEmpty() && params.isEmpty() && query.isEmpty() && pathParam.isEmpty() && files.isEmpty() && multiParam.isEmpty()
                && TextUtils.isEmpty(basicAuthenticationUserName) && TextUtils.isEmpty(basicAuthenticationPassword)) {
            sb.append("[null]");
        } else {
            // Each section is a heading followed by two tab-indented lines per entry. For example,
            // header {"Accept":"json"} gives
            // "\t[Header]:\n\tparamName:Accept\n\tparamValue:[json]\n".
            if (!header.isEmpty()) {
                sb.append("\t").append("[Header]:").append("\n");
                for (String k : header.keySet()) {
                    sb.append("\t").append("paramName:").append(k).append("\n");
                    sb.append("\t").append("paramValue:").append("[").append(header.get(k)).append("]").append("\n");
                }
            }
            if (!params.isEmpty()) {
                sb.append("\t").append("[Params]:").append("\n");
                for (String k : params.keySet()) {
                    sb.append("\t").append("paramName:").append(k).append("\n");
                    sb.append("\t").append("paramValue:").append("[").append(params.get(k)).append("]").append("\n");
                }
            }
            if (!query.isEmpty()) {
                sb.append("\t").append("[QueryParam]:").append("\n");
                for (String k : query.keySet()) {
                    sb.append("\t").append("paramName:").append(k).append("\n");
                    sb.append("\t").append("paramValue:").append("[").append(query.get(k)).append("]").append("\n");
                }
            }
            if (!pathParam.isEmpty()) {
                sb.append("\t").append("[PathParam]:").append("\n");
                // Entries print in list order along with their index, which may differ from their
                // order in the URL.
                for (PathParam p : pathParam) {
                    sb.append("\t").append("paramName:").append(p.getKey()).append("\n");
                    sb.append("\t").append("paramValue:").append("[").append(p.getValue()).append("]").append("\n");
                    sb.append("\t").append("paramIndex:").append("[").append(p.getIndex()).append("]").append("\n");
                }
            }
            if (!files.isEmpty()) {
                sb.append("\t").append("[Files]:").append("\n");
                for (MultiParamFile m : files) {
                    sb.append("\t").append("FileName:").append(m.getFileName()).append("\n");
                    sb.append("\t").append("FilePath:").append("[").append(m.getFilePath()).append("]").append("\n");
                    // The ContentType is printed through its toString.
                    sb.append("\t").append("ContentType:").append("[").append(m.getContentType()).append("]").append("\n");
                }
            }
            if (!multiParam.isEmpty()) {
                sb.append("\t").append("[MultiParam]:").append("\n");
                for (String k : multiParam.keySet()) {
                    sb.append("\t").append("paramName:").append(k).append("\n");
                    sb.append("\t").append("paramValue:").append("[").append(multiParam.get(k)).append("]").append("\n");
                }
            }
            if (!TextUtils.isEmpty(basicAuthenticationUserName)){
                sb.append("\t").append("[basicAuthenticationUserName]:").append("\n");
                sb.append("\t").append("basicAuthenticationUserName:").append("[").append(basicAuthenticationUserName).append("]").append("\n");
            }
            if (!TextUtils.isEmpty(basicAuthenticationPassword)){
                sb.append("\t").append("[basicAuthenticationPassword]:").append("\n");
                sb.append("\t").append("basicAuthenticationPassword:").append("[").append(basicAuthenticationPassword).append("]");
            }
        }
        return sb.toString();
    }

    /**
     * One URL path segment: value is appended at position index, while key appears only in
     * toString and not in the URL.
     */
    public class PathParam {
        private String key;
        private String value;
        /**
         * Zero-based position among all path params of this Param. createIon throws for an index
         * at or beyond the count and prints "null" for any index that is skipped.
         */
        private int index;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * One file for a multipart upload. fileName is the part name given to setMultipartFile,
     * filePath is wrapped in a File, and contentType supplies the type string through getType.
     */
    public class MultiParamFile {

        private String fileName;
        private String filePath;
        private APIMultipartFile.ContentType contentType;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public APIMultipartFile.ContentType getContentType() {
            return contentType;
        }

        public void setContentType(APIMultipartFile.ContentType contentType) {
            this.contentType = contentType;
        }
    }
}
