// Stand-in for the afinal library's HttpHandler: the app only keeps one as the type of a field (vo.DownloadTaskVo).
package net.tsz.afinal.http;

public class HttpHandler {
}
