/*
 * Serves one HTTP request over a folder tree. handleRequest parses the body of a POST first, then
 * picks a handler by method and URI. Every client path goes through resolve, which turns it into a
 * canonical file and rejects anything outside root. listing builds the folder page: a breadcrumb,
 * sorted rows with size and MD5, and the script template with its placeholders filled in. Any
 * exception from the handlers becomes a 500 reply carrying the exception text.
 */
package com.zenritec.shizisdk.httpserver;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Answers one request of the LAN file server over the folder root: GET of a folder lists it as a page
 * (the page's scripts in RequestHandlerConst), GET of a file downloads it, DELETE /delete?path= removes a
 * file or folder, POST /createDir (dirName, currentPath) makes a folder and answers {"url"} of it,
 * POST /upload (fileName, base64 fileData, currentPath) stores a file. Paths are relative to root.
 */
public class RequestHandler {
    private static final String TAG = "RequestHandler";
    private static final String MIME_JSON = "application/json; charset=utf-8";

    /**
     * Kept as given; resolve and relative both compare canonical paths, so a relative or symlinked
     * root still matches its children.
     */
    private final File root;
    private final NanoHTTPD.IHTTPSession session;
    private final String baseUrl;

    public RequestHandler(String root, NanoHTTPD.IHTTPSession session, String baseUrl, Activity activity) {
        this.root = new File(root);
        this.session = session;
        this.baseUrl = baseUrl;
    }

    public NanoHTTPD.Response handleRequest() {
        try {
            Map<String, String> files = new HashMap<>();
            // parseBody must run before getParms, because fields from a POST body only show up in
            // the params after parsing; the files map is not read afterwards.
            if (session.getMethod() == NanoHTTPD.Method.POST) {
                session.parseBody(files);
            }
            Map<String, String> params = session.getParms();
            String uri = session.getUri();
            // Routes are tried in order, and any pair left unmatched gets 405, for example PUT, or
            // DELETE on any URI other than /delete.
            if (session.getMethod() == NanoHTTPD.Method.DELETE && "/delete".equals(uri)) {
                return delete(params.get("path"));
            }
            if (session.getMethod() == NanoHTTPD.Method.POST && "/createDir".equals(uri)) {
                return createDir(params.get("currentPath"), params.get("dirName"));
            }
            if (session.getMethod() == NanoHTTPD.Method.POST && "/upload".equals(uri)) {
                return upload(params.get("currentPath"), params.get("fileName"), params.get("fileData"));
            }
            if (session.getMethod() == NanoHTTPD.Method.GET) {
                return get(uri);
            }
            return text(NanoHTTPD.Response.Status.METHOD_NOT_ALLOWED, "method not allowed");
        } catch (Exception e) {
            Log.e(TAG, "request " + session.getUri() + " failed: " + e);
            return text(NanoHTTPD.Response.Status.INTERNAL_ERROR, String.valueOf(e));
        }
    }

    private NanoHTTPD.Response get(String uri) throws IOException {
        // A URI that would leave root resolves to null and gets the same 404 as a missing file.
        File file = resolve(uri);
        if (file == null || !file.exists()) {
            return text(NanoHTTPD.Response.Status.NOT_FOUND, "not found: " + uri);
        }
        if (file.isDirectory()) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, NanoHTTPD.MIME_HTML, listing(file));
        }
        // The content type is guessed from the file name's extension; the attachment disposition
        // below makes browsers save the file rather than show it.
        NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                NanoHTTPD.getMimeTypeForFile(file.getName()), new FileInputStream(file), file.length());
        response.addHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
        return response;
    }

    private NanoHTTPD.Response delete(String path) {
        File file = resolve(path);
        // "/" resolves to root itself, which is refused here, so the shared folder can never be
        // removed.
        if (file == null || file.equals(root) || !file.exists()) {
            return text(NanoHTTPD.Response.Status.NOT_FOUND, "not found: " + path);
        }
        // Only the top entry's delete decides the answer, so a folder whose child could not be
        // removed reports 500.
        return deleteAll(file) ? text(NanoHTTPD.Response.Status.OK, "deleted")
                : text(NanoHTTPD.Response.Status.INTERNAL_ERROR, "could not delete " + path);
    }

    private NanoHTTPD.Response createDir(String currentPath, String dirName) {
        // The folder name is joined under currentPath and then resolved; for example "/a" with
        // "b/c" gives root/a/b/c, and mkdirs creates both levels.
        File dir = dirName == null || dirName.isEmpty() ? null : resolve(join(currentPath, dirName));
        // An existing folder counts as success; an existing file with that name fails, because
        // isDirectory and mkdirs are both false.
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            return text(NanoHTTPD.Response.Status.BAD_REQUEST, "could not create " + dirName);
        }
        // The JSON is built by hand, with double quotes escaped inside the URL.
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, MIME_JSON,
                "{\"url\":\"" + urlOf(dir).replace("\"", "\\\"") + "\"}");
    }

    private NanoHTTPD.Response upload(String currentPath, String fileName, String fileData) throws IOException {
        // Missing name or data gives 400; an existing file with that name is overwritten.
        File file = fileName == null || fileName.isEmpty() || fileData == null ? null
                : resolve(join(currentPath, fileName));
        if (file == null || file.isDirectory()) {
            return text(NanoHTTPD.Response.Status.BAD_REQUEST, "could not store " + fileName);
        }
        // Creates missing folders, so a name such as "x/y.txt" lands in a new subfolder.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(fileData, Base64.DEFAULT));
        }
        return text(NanoHTTPD.Response.Status.OK, "uploaded");
    }

    private String listing(File dir) throws IOException {
        // "/" for root, otherwise a path like "/a/b".
        String current = relative(dir);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append(RequestHandlerConst.HtmlHeadStr).append(RequestHandlerConst.CSS)
                .append("<title>").append(escape(current)).append("</title></head><body>")
                .append("<div class=\"head\"><div class=\"breadcrumb\"><a href=\"/\">")
                .append(RequestHandlerConst.SvgHome).append("</a>");
        String link = "";
        // "/a/b" splits into "", "a", "b"; the empty part is skipped, and the links built are
        // "/a/" and "/a/b/".
        for (String part : current.split("/")) {
            if (!part.isEmpty()) {
                link = link + "/" + part;
                html.append("<span class=\"separator\">/</span><a href=\"").append(escape(encodePath(link))).append("/\">")
                        .append(escape(part)).append("</a>");
            }
        }
        html.append("</div><div class=\"toolbox\"><div id=\"createDirBtn\" class=\"control\" title=\"New folder\">")
                .append(RequestHandlerConst.SvgMkdir)
                .append("</div><div id=\"uploadBtn\" class=\"control\" title=\"Upload\">").append(RequestHandlerConst.SvgUpload)
                .append("</div><input type=\"file\" id=\"fileToUpload\" multiple style=\"display:none\"></div></div>")
                .append(RequestHandlerConst.NotificationStr)
                .append("<div class=\"main\"><table class=\"paths-table\">").append(RequestHandlerConst.TableHeadStr)
                .append("<tbody>");
        // listFiles gives null for an unreadable folder, which shows as empty.
        File[] children = dir.listFiles();
        if (children == null || children.length == 0) {
            html.append("<tr><td class=\"empty-folder\" colspan=\"6\">Empty folder</td></tr>");
        } else {
            // Folders come before files, each group ordered by name ignoring case.
            Arrays.sort(children, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            for (File child : children) {
                String url = escape(encodePath(urlOf(child)));
                // Goes into a single-quoted JS string inside an attribute, so quotes are
                // backslash-escaped first and the result is HTML-escaped.
                String path = escape(relative(child).replace("'", "\\'"));
                html.append("<tr class=\"path\"><td>")
                        .append(child.isDirectory() ? RequestHandlerConst.SvgFolder : RequestHandlerConst.SvgFile)
                        .append("</td><td><a href=\"").append(url).append("\">").append(escape(child.getName()))
                        .append("</a></td><td class=\"cell-mtime\">").append(format.format(new Date(child.lastModified())))
                        .append("</td><td class=\"cell-size\">").append(child.isDirectory() ? "" : child.length())
                        .append("</td><td class=\"cell-hash\">").append(child.isDirectory() ? "" : md5(child))
                        .append("</td><td class=\"cell-actions\">");
                if (child.isFile()) {
                    html.append("<a class=\"action-btn\" href=\"").append(url).append("\" download>")
                            .append(RequestHandlerConst.SvgDownload).append("</a>");
                }
                html.append("<span class=\"action-btn\" onclick=\"deleteItem('").append(path).append("')\">")
                        .append(RequestHandlerConst.SvgDelete).append("</span></td></tr>");
            }
        }
        // Fills the script template's markers with the URL prefix (empty when baseUrl is null),
        // the current path and the title.
        html.append("</tbody></table></div>")
                .append(RequestHandlerConst.JS.replace("111222prefix111222", baseUrl == null ? "" : baseUrl)
                        .replace("111222currentPath111222", current.replace("'", "\\'"))
                        .replace("111222title111222", current.replace("'", "\\'")))
                .append("</body></html>");
        return html.toString();
    }

    /** The file under root for a path relative to it ("/" is root), or null when it would leave root. */
    private File resolve(String path) {
        if (path == null) {
            return null;
        }
        try {
            // Canonical form resolves ".." and symlinks before the check; with root /sd/share, the
            // path "/../x" becomes /sd/x and is rejected.
            File file = new File(root, path).getCanonicalFile();
            String rootPath = root.getCanonicalPath();
            // Adding the separator stops a sibling such as /sd/share2 from passing as being under
            // /sd/share.
            return file.getPath().equals(rootPath) || file.getPath().startsWith(rootPath + File.separator) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    private String relative(File file) throws IOException {
        // Expects a file under root and strips the root prefix from it; root itself leaves "" and
        // becomes "/".
        String path = file.getCanonicalPath().substring(root.getCanonicalPath().length()).replace(File.separatorChar, '/');
        return path.isEmpty() ? "/" : path;
    }

    private String urlOf(File file) {
        try {
            String path = relative(file);
            // Folders get a trailing slash so links on their pages resolve inside them.
            return file.isDirectory() && !path.endsWith("/") ? path + "/" : path;
        } catch (IOException e) {
            return "/";
        }
    }

    private static String encodePath(String path) throws IOException {
        // URLEncoder does form encoding, so "+" is turned back into %20 and %2F back into "/";
        // "/my docs/a+b" becomes "/my%20docs/a%2Bb".
        return URLEncoder.encode(path, "UTF-8").replace("+", "%20").replace("%2F", "/");
    }

    private static String join(String dir, String name) {
        // Backslashes become folder separators, so join("/a", "b\\c") gives "/a/b/c"; a null dir
        // counts from root.
        return (dir == null ? "" : dir) + "/" + name.replace('\\', '/');
    }

    private static boolean deleteAll(File file) {
        // Children are removed depth first and their results ignored; only the final delete of
        // this entry decides the answer.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        return file.delete();
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lowercase hex digits per byte, 32 characters for MD5.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // The hash cell is left blank if MD5 is unavailable.
            return "";
        }
    }

    private static String escape(String text) {
        // "&" is replaced first so the entities added afterwards are not escaped twice.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static NanoHTTPD.Response text(NanoHTTPD.Response.Status status, String message) {
        return NanoHTTPD.newFixedLengthResponse(status, NanoHTTPD.MIME_PLAINTEXT, message);
    }
}
