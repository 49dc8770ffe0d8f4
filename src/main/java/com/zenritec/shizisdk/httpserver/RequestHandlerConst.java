/*
 * Holds the fixed pieces of an HTML file-browser page as string constants: a script for deleting,
 * creating folders and uploading, a table header, a favicon link, a hidden notification box,
 * 16-pixel inline icons and a stylesheet. Nothing is computed; the strings are concatenated into a
 * page as they are. Element ids and class names tie the pieces together, so renaming one in a
 * constant means changing it in the others too. The script looks up createDirBtn, uploadBtn and
 * fileToUpload as soon as it is parsed, so it must come after those elements or addEventListener
 * is called on null.
 */
package com.zenritec.shizisdk.httpserver;

public class RequestHandlerConst {

    /**
     * Each upload reads the file as a data URL and sends only the base64 text after the comma as
     * fileData, where every 3 bytes become 4 characters; fileName is the relative folder path plus
     * the name. Dropped folders are walked through webkitGetAsEntry, and readEntries is called
     * again until it returns an empty batch. pendingReads counts folders still being read.
     * checkDone reloads only when pendingReads is 0 and uploadedCount equals filesToUpload.length.
     * Dropping folder A with files x and y sends A/x and A/y and reloads after both succeed. A
     * failed upload alerts and never calls its callback, so no reload follows.
     */
    public static final String JS =

            "<script> var prefix='111222prefix111222'; " +
                    "var currentPath = '111222currentPath111222'; " +
                    "document.title ='111222title111222' ; " +
                    "/*  在JS中，你可以使用以下函数来显示和隐藏这个消息 */ " +
                    "function showNotification(message, duration = 2000, callback = null) { " +
                    "const notification = document.getElementById('notification'); " +
                    "notification.textContent = message; " +
                    "notification.style.display = 'block'; " +
                    "setTimeout(() => { " +
                    "notification.style.display = 'none'; " +
                    "if (callback) callback(); " +
                    "}, duration); " +
                    "} " +
                    "function deleteItem(path) { " +
                    "fetch(`/delete?path=${encodeURIComponent(path)}&prefix=${prefix}`, { " +
                    "method: 'DELETE' " +
                    "}) " +
                    ".then(response => { " +
                    "if (response.ok) { " +
                    "sessionStorage.setItem('notification', 'Item deleted successfully!'); " +
                    "location.reload(); " +
                    "} else { " +
                    "alert('Failed to delete item!'); " +
                    "} " +
                    "}) " +
                    ".catch(error => console.error('Error:', error)); " +
                    "} " +
                    "function createDir(dirName) { " +
                    "dirName = dirName.replace(/\\\\/g, '/'); " +
                    "var formData = new FormData(); " +
                    "formData.append('dirName', dirName); " +
                    "formData.append('currentPath', currentPath); " +
                    "fetch(`/createDir?prefix=${prefix}`, { " +
                    "method: 'POST', " +
                    "headers: { " +
                    "'Content-Type': 'application/x-www-form-urlencoded', " +
                    "}, " +
                    "body: new URLSearchParams(formData), " +
                    "}) " +
                    ".then(response => { " +
                    "if (response.ok) { " +
                    "return response.json();  /*  Parse the JSON in the response */ " +
                    "} else { " +
                    "alert('Failed to create directory!'); " +
                    "} " +
                    "}) " +
                    ".then(data => { " +
                    "window.location.href = data.url.split('/').map(encodeURIComponent).join('/');  /*  Navigate to the new directory */ " +
                    "}) " +
                    ".catch(error => console.error('Error:', error)); " +
                    "} " +
                    "document.getElementById('createDirBtn').addEventListener('click', function() { " +
                    "var dirName = prompt('Please enter directory name:', ''); " +
                    "if (dirName != null && dirName != '') { " +
                    "/*  Call the function to create a directory with 'dirName' */ " +
                    "createDir(dirName); " +
                    "} " +
                    "}); " +
                    "document.getElementById('uploadBtn').addEventListener('click', function() { " +
                    "var fileInput = document.getElementById('fileToUpload'); " +
                    "fileInput.click(); " +
                    "}); " +
                    "let filesToUpload = []; " +
                    "let uploadedCount = 0; " +
                    "let pendingReads = 0; " +
                    "function checkDone() { " +
                    "if (pendingReads === 0 && uploadedCount === filesToUpload.length) { " +
                    "sessionStorage.setItem('notification', 'All files uploaded successfully!'); " +
                    "location.reload(); " +
                    "} " +
                    "} " +
                    "function handleFiles(items) { " +
                    "for (let i = 0; i < items.length; i++) { " +
                    "let entry = items[i].webkitGetAsEntry(); " +
                    "if (entry) { " +
                    "traverseFileTree(entry, ''); " +
                    "} " +
                    "} " +
                    "} " +
                    "function traverseFileTree(entry, path) { " +
                    "if (entry.isFile) { " +
                    "filesToUpload.push(entry); " +
                    "entry.file(file => { " +
                    "uploadFile(file, path, () => { " +
                    "uploadedCount++; " +
                    "checkDone(); " +
                    "}); " +
                    "}); " +
                    "} else if (entry.isDirectory) { " +
                    "let dirReader = entry.createReader(); " +
                    "pendingReads++; " +
                    "let readBatch = () => dirReader.readEntries(entries => { " +
                    "if (entries.length === 0) { " +
                    "pendingReads--; " +
                    "checkDone(); " +
                    "return; " +
                    "} " +
                    "for (let subEntry of entries) { " +
                    "traverseFileTree(subEntry, path + entry.name + '/'); " +
                    "} " +
                    "readBatch(); " +
                    "}); " +
                    "readBatch(); " +
                    "} " +
                    "} " +
                    "function uploadFile(file, relativePath, cb) { " +
                    "let reader = new FileReader(); " +
                    "reader.onloadend = function() { " +
                    "let base64File = reader.result.split(',')[1]; " +
                    "var formData = new FormData(); " +
                    "formData.append('fileName', relativePath + file.name); " +
                    "formData.append('fileData', base64File); " +
                    "formData.append('currentPath', currentPath); " +
                    "fetch(`/upload?prefix=${prefix}`, { " +
                    "method: 'POST', " +
                    "headers: { " +
                    "'Content-Type': 'application/x-www-form-urlencoded', " +
                    "}, " +
                    "body: new URLSearchParams(formData), " +
                    "}).then(response => { " +
                    "if (response.ok) { " +
                    "cb(); " +
                    "} else { " +
                    "alert('Failed to upload file: ' + file.name); " +
                    "} " +
                    "}).catch(error => { " +
                    "console.error('Error:', error); " +
                    "}); " +
                    "}; " +
                    "reader.readAsDataURL(file); " +
                    "} " +
                    "/*  页面加载时 */ " +
                    "document.addEventListener('DOMContentLoaded', function() { " +
                    "const message = sessionStorage.getItem('notification'); " +
                    "if (message) { " +
                    "showNotification(message, 2000); " +
                    "sessionStorage.removeItem('notification'); " +
                    "} " +
                    "}); " +
                    "document.getElementById('fileToUpload').addEventListener('change', function() { " +
                    "for (let file of this.files) { " +
                    "filesToUpload.push(file); " +
                    "uploadFile(file, '', () => { " +
                    "uploadedCount++; " +
                    "checkDone(); " +
                    "}); " +
                    "} " +
                    "}); " +
                    "document.addEventListener('dragover', function(event) { " +
                    "event.stopPropagation(); " +
                    "event.preventDefault(); " +
                    "event.dataTransfer.dropEffect = 'copy'; " +
                    "}); " +
                    "document.addEventListener('drop', function(event) { " +
                    "event.stopPropagation(); " +
                    "event.preventDefault(); " +
                    "let items = event.dataTransfer.items; " +
                    "handleFiles(items); " +
                    "}); " +
                    "</script>";


    /**
     * Six th elements cover seven columns because Name has colspan 2, so each body row needs seven
     * cells to line up. The cell-* class names select the CSS widths: 120px for time, 70px
     * right-aligned for size, 240px for hash and a 90px flex cell for actions.
     */
    public static final String TableHeadStr = "<thead><tr><th class=\"cell-name\" colspan=\"2\">Name</th><th class=\"cell-mtime\">Last Modified</th><th class=\"cell-size\">Size</th><th class=\"cell-hash\">Hash</th><th class=\"cell-actions\">Action</th></tr></thead>";
    /**
     * Points the page icon at an externally hosted file, so the browser fetches it from that host
     * rather than from this server; with no route to that host the page shows no icon.
     */
    public static final String HtmlHeadStr = "<link rel=\"icon\" href=\"https://assets.example/favicon.ico\" type=\"image/x-icon\">";
    /**
     * The script's showNotification fills this box through textContent, shows it by switching
     * display to block, and hides it after the duration, 2000 ms by default. Delete and upload
     * success messages survive the reload through sessionStorage under the key notification: on
     * DOMContentLoaded the message is shown once and then removed, so a later reload shows
     * nothing. left 50% with translate(-50%, 0) centers the box horizontally, and z-index 1000
     * keeps it above the fixed header.
     */
    public static final String NotificationStr = "<div id=\"notification\" style=\"display: none; position: fixed; top: 10%; left: 50%; transform: translate(-50%, 0); padding: 10px 20px; background-color: #4CAF50; color: white; border-radius: 5px; z-index: 1000;\">Message</div>";
    /**
     * 16 by 16 icon with no fill of its own. Inside a breadcrumb, the .breadcrumb svg rule sizes
     * it to the line height and tints it; elsewhere, with no matching rule, SVG's default black
     * fill applies.
     */
    public static final String SvgHome = "<svg width=\"16\" height=\"16\" viewBox=\"0 0 16 16\"><path d=\"M6.5 14.5v-3.505c0-.245.25-.495.5-.495h2c.25 0 .5.25.5.5v3.5a.5.5 0 0 0 .5.5h4a.5.5 0 0 0 .5-.5v-7a.5.5 0 0 0-.146-.354L13 5.793V2.5a.5.5 0 0 0-.5-.5h-1a.5.5 0 0 0-.5.5v1.293L8.354 1.146a.5.5 0 0 0-.708 0l-6 6A.5.5 0 0 0 1.5 7.5v7a.5.5 0 0 0 .5.5h4a.5.5 0 0 0 .5-.5z\"></path></svg>";
    /**
     * Unfilled 16 by 16 icon whose colour comes from the surrounding CSS when a rule such as .path
     * svg or .breadcrumb svg matches it, and is default black otherwise.
     */
    public static final String SvgMkdir = "<svg width=\"16\" height=\"16\" viewBox=\"0 0 16 16\"><path d=\"m.5 3 .04.87a1.99 1.99 0 0 0-.342 1.311l.637 7A2 2 0 0 0 2.826 14H9v-1H2.826a1 1 0 0 1-.995-.91l-.637-7A1 1 0 0 1 2.19 4h11.62a1 1 0 0 1 .996 1.09L14.54 8h1.005l.256-2.819A2 2 0 0 0 13.81 3H9.828a2 2 0 0 1-1.414-.586l-.828-.828A2 2 0 0 0 6.172 1H2.5a2 2 0 0 0-2 2zm5.672-1a1 1 0 0 1 .707.293L7.586 3H2.19c-.24 0-.47.042-.683.12L1.5 2.98a1 1 0 0 1 1-.98h3.672z\"></path><path d=\"M13.5 10a.5.5 0 0 1 .5.5V12h1.5a.5.5 0 1 1 0 1H14v1.5a.5.5 0 1 1-1 0V13h-1.5a.5.5 0 0 1 0-1H13v-1.5a.5.5 0 0 1 .5-.5z\"></path></svg>";
    /**
     * Its first path string is identical to SvgUpload's first path and only the second path
     * differs, so an edit to the shared part must be made in both constants.
     */
    public static final String SvgDownload = "<svg width=\"16\" height=\"16\" viewBox=\"0 0 16 16\"><path d=\"M.5 9.9a.5.5 0 0 1 .5.5v2.5a1 1 0 0 0 1 1h12a1 1 0 0 0 1-1v-2.5a.5.5 0 0 1 1 0v2.5a2 2 0 0 1-2 2H2a2 2 0 0 1-2-2v-2.5a.5.5 0 0 1 .5-.5z\"></path><path d=\"M7.646 11.854a.5.5 0 0 0 .708 0l3-3a.5.5 0 0 0-.708-.708L8.5 10.293V1.5a.5.5 0 0 0-1 0v8.793L5.354 8.146a.5.5 0 1 0-.708.708l3 3z\"></path></svg>";
    /**
     * Unlike the other icons, it sets fill to currentColor, so it takes its parent's text colour
     * instead of black. A matching .path svg or .breadcrumb svg rule still wins, because CSS
     * declarations outrank SVG presentation attributes.
     */
    public static final String SvgDelete = "<svg width=\"16\" height=\"16\" fill=\"currentColor\" viewBox=\"0 0 16 16\"><path d=\"M6.854 7.146a.5.5 0 1 0-.708.708L7.293 9l-1.147 1.146a.5.5 0 0 0 .708.708L8 9.707l1.146 1.147a.5.5 0 0 0 .708-.708L8.707 9l1.147-1.146a.5.5 0 0 0-.708-.708L8 8.293 6.854 7.146z\"></path><path d=\"M14 14V4.5L9.5 0H4a2 2 0 0 0-2 2v12a2 2 0 0 0 2 2h8a2 2 0 0 0 2-2zM9.5 3A1.5 1.5 0 0 0 11 4.5h2V14a1 1 0 0 1-1 1H4a1 1 0 0 1-1-1V2a1 1 0 0 1 1-1h5.5v2z\"></path></svg>";
    /**
     * Shares its first path with SvgDownload; only the second path distinguishes the two icons.
     */
    public static final String SvgUpload = "<svg width=\"16\" height=\"16\" viewBox=\"0 0 16 16\"><path d=\"M.5 9.9a.5.5 0 0 1 .5.5v2.5a1 1 0 0 0 1 1h12a1 1 0 0 0 1-1v-2.5a.5.5 0 0 1 1 0v2.5a2 2 0 0 1-2 2H2a2 2 0 0 1-2-2v-2.5a.5.5 0 0 1 .5-.5z\"></path><path d=\"M7.646 1.146a.5.5 0 0 1 .708 0l3 3a.5.5 0 0 1-.708.708L8.5 2.707V11.5a.5.5 0 0 1-1 0V2.707L5.354 4.854a.5.5 0 1 1-.708-.708l3-3z\"></path></svg>";
    /**
     * Narrower than the others, with width 12 and a 0 0 12 16 viewBox, while SvgFolder is 14 wide,
     * so file and folder rows show icons of different widths. Inside a .path element, CSS forces
     * the height to 16px and adds 0.5em of right padding. fill-rule evenodd renders enclosed inner
     * shapes as holes.
     */
    public static final String SvgFile = "<svg height=\"16\" viewBox=\"0 0 12 16\" width=\"12\"><path fill-rule=\"evenodd\" d=\"M6 5H2V4h4v1zM2 8h7V7H2v1zm0 2h7V9H2v1zm0 2h7v-1H2v1zm10-7.5V14c0 .55-.45 1-1 1H1c-.55 0-1-.45-1-1V2c0-.55.45-1 1-1h7.5L12 4.5zM11 5L8 2H1v12h10V5z\"></path></svg>";
    /**
     * 14 wide with a matching 0 0 14 16 viewBox, so it keeps its proportions; like SvgFile, it
     * relies on CSS for its tint.
     */
    public static final String SvgFolder = "<svg height=\"16\" viewBox=\"0 0 14 16\" width=\"14\"><path fill-rule=\"evenodd\" d=\"M13 4H7V3c0-.66-.31-1-1-1H1c-.55 0-1 .45-1 1v10c0 .55.45 1 1 1h12c.55 0 1-.45 1-1V5c0-.55-.45-1-1-1zM6 4H1V3h5v1z\"></path></svg>";
    /**
     * .head is fixed to the top of the window, so the 3.3em top padding on .main keeps the first
     * rows from sitting under it; .info is pinned to the bottom in the same way. .info is declared
     * twice, and at equal specificity the later block wins where the two overlap, so its padding
     * is 10px, not 0.1em 1em. body min-width 500px, plus .path a with max-width calc(100vw -
     * 375px) and ellipsis, truncate long names instead of wrapping them. At a 1000px viewport a
     * name link is at most 625px wide, but never narrower than 200px.
     */
    public static final String CSS = "<style type='text/css'> " +
            "body { " +
            "/* prevent premature breadcrumb wrapping on mobile */ " +
            "min-width: 500px; " +
            "margin: 0; " +
            "} " +
            "html { " +
            "font-family: -apple-system, BlinkMacSystemFont, Roboto, Helvetica, Arial, sans-serif; " +
            "line-height: 1.5; " +
            "color: #24292e; " +
            "} " +
            ".info { " +
            "padding: 0.1em 1em; " +
            "} " +
            ".head { " +
            "display: flex; " +
            "flex-wrap: wrap; " +
            "align-items: center; " +
            "padding: 0.6em 1em; " +
            "position: fixed; " +
            "width: 100%; " +
            "background-color: white; " +
            "} " +
            ".breadcrumb { " +
            "font-size: 1.25em; " +
            "padding-right: 0.6em; " +
            "} " +
            ".breadcrumb>a { " +
            "color: #0366d6; " +
            "text-decoration: none; " +
            "} " +
            ".breadcrumb>a:hover { " +
            "text-decoration: underline; " +
            "} " +
            "/* final breadcrumb */ " +
            ".breadcrumb>b { " +
            "color: #24292e; " +
            "} " +
            ".breadcrumb>.separator { " +
            "color: #586069; " +
            "padding: 0 0.25em; " +
            "} " +
            ".breadcrumb svg { " +
            "height: 100%; " +
            "fill: rgba(3, 47, 98, 0.5); " +
            "} " +
            ".toolbox { " +
            "display: flex; " +
            "margin-right: 10px; " +
            "} " +
            ".toolbox>a, " +
            ".toolbox>div { " +
            "/* vertically align with breadcrumb text */ " +
            "height: 1.1rem; " +
            "} " +
            ".toolbox .control { " +
            "cursor: pointer; " +
            "padding-left: 0.25em; " +
            "} " +
            ".main { " +
            "padding: 3.3em 1em 0; " +
            "} " +
            ".empty-folder { " +
            "font-style: italic; " +
            "} " +
            ".paths-table th { " +
            "text-align: left; " +
            "font-weight: unset; " +
            "color: #5c5c5c; " +
            "white-space: nowrap; " +
            "} " +
            ".paths-table td { " +
            "white-space: nowrap; " +
            "} " +
            ".paths-table thead a { " +
            "color: unset; " +
            "text-decoration: none; " +
            "} " +
            ".paths-table thead a>span { " +
            "padding-left: 2px; " +
            "} " +
            ".paths-table tbody tr:hover { " +
            "background-color: #fafafa; " +
            "} " +
            ".paths-table .cell-actions { " +
            "width: 90px; " +
            "display: flex; " +
            "padding-left: 0.6em; " +
            "} " +
            ".paths-table .cell-mtime { " +
            "width: 120px; " +
            "padding-left: 0.6em; " +
            "} " +
            ".paths-table .cell-size { " +
            "text-align: right; " +
            "width: 70px; " +
            "padding-left: 0.6em; " +
            "} " +
            ".paths-table .cell-hash { " +
            "width: 240px; " +
            "padding-left: 0.6em; " +
            "} " +
            ".path svg { " +
            "height: 16px; " +
            "fill: rgba(3, 47, 98, 0.5); " +
            "padding-right: 0.5em; " +
            "vertical-align: text-top; " +
            "} " +
            ".path { " +
            "list-style: none; " +
            "} " +
            ".path a { " +
            "color: #0366d6; " +
            "text-overflow: ellipsis; " +
            "white-space: nowrap; " +
            "overflow: hidden; " +
            "display: block; " +
            "text-decoration: none; " +
            "max-width: calc(100vw - 375px); " +
            "min-width: 200px; " +
            "} " +
            ".path a:hover { " +
            "text-decoration: underline; " +
            "} " +
            ".action-btn { " +
            "padding-right: 0.3em; " +
            "cursor: pointer; " +
            "} " +
            ".info { " +
            "position: fixed; " +
            "bottom: 0; " +
            "width: 100%; " +
            "padding: 10px; " +
            "text-align: center; " +
            "border-top: 1px solid #e1e4e8;  /* 页脚上方的边框 */ " +
            "color: #888; " +
            "} " +
            "</style>";
}
