package unnamed;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;

/**
 * FileDownloader's connections: HttpURLConnection with 30 s connect and read time-outs, as the
 * app's OkHttp client uses.
 */
public class DownloadConnectionCreator implements FileDownloadHelper.ConnectionCreator {

    @Override
    public FileDownloadConnection create(String url) throws IOException {
        return new FileDownloadUrlConnection(url, new FileDownloadUrlConnection.Configuration()
                .connectTimeout(30000)
                .readTimeout(30000));
    }
}
