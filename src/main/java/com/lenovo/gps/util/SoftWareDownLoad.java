/*
 * Fetches content over HTTP from addresses built by ServerSetting.url, either as one joined string
 * or as a file under a local path. DownloadFile skips files that already exist, opens a stream
 * through getInputStreamFromUrl, which records the reported length, and hands it to
 * write2SDFromInput to copy in chunks. Progress and cancel work through instance fields, so they
 * only reach a download running on the same object, and getInstance returns a new object on each
 * call.
 */
package com.lenovo.gps.util;

import com.lenovo.gps.ServerSetting;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 软件下载
 */
public class SoftWareDownLoad {

    private URL url = null;
    /**
     * Length reported by the server; getContentLength gives -1 when it is unknown, which
     * getProcess treats as zero progress.
     */
    private int totalContentSize = 0;
    private int currentProcess = 0;
    /**
     * Cleared by cancelDownLoad and checked before each read in the copy loop.
     */
    private boolean isDownLoad = true;

    public static SoftWareDownLoad getInstance() {
        return new SoftWareDownLoad();
    }
    /**
     * 通过URL获取String信息
     *
     * @param urlStr：URL路径
     * @return String
     */
    public String download(String urlStr) {

        // readLine drops line endings, so a two-line reply of a and b comes back as ab; on any
        // error the text read so far is returned.
        StringBuffer sb = new StringBuffer();
        String line = null;
        BufferedReader buffer = null;
        try {
            url = new URL(ServerSetting.url(urlStr));
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
            while ((line = buffer.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            try {
                buffer.close();

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return sb.toString();

    }

    /**
     * 通过Url进行文件下载
     *
     * @param urlStr   :下载地址
     * @param path     :指定存储路径
     * @param fileName :指定存储文件名
     * @return 0：正常下载   1：已经下载    -1：下载出错
     */
    public int DownloadFile(String urlStr, String path, String fileName) {
        try {
            // 判断文件是否已经存在
            if (FileUtils.isFileExist(path + fileName)) {
                //已经存在
                return 1;
            }
            // 文件不存在时
            System.out.println(urlStr);
            InputStream inputStream = getInputStreamFromUrl(urlStr);
            File resultFile;
            try {
                resultFile = write2SDFromInput(path, fileName, inputStream);
            } finally {
                inputStream.close();
            }
            // Null means the copy was cancelled or failed, and the partial file has already been
            // deleted.
            if (resultFile == null) {
                return -1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * 通过URL进行下载获取得到InputStream流
     *
     * @param urlStr：URL路径
     * @return InputStream
     * @throws MalformedURLException
     * @throws IOException
     */
    public InputStream getInputStreamFromUrl(String urlStr) throws MalformedURLException,
            IOException {
        URL url = new URL(ServerSetting.url(urlStr));
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        totalContentSize = urlConn.getContentLength();
        InputStream inputStream = urlConn.getInputStream();
        return inputStream;
    }

    /**
     * 将输入流写入路径下文件中
     *
     * @param path     存储路径
     * @param filename 文件名
     * @param input    输入流
     * @return File
     */
    public File write2SDFromInput(String path, String filename, InputStream input) {
        File file = null;
        OutputStream output = null;
        boolean finished = false;
        try {
            file = new File(path + filename);

            file.createNewFile();
            output = new FileOutputStream(file);
            byte[] buffer = new byte[1204];

            int length;
            // A cancel takes effect before the next read, so at most one more chunk is written;
            // read returns -1 at end of stream.
            while (isDownLoad && (length = (input.read(buffer))) >= 0) {
                currentProcess += length;
                output.write(buffer, 0, length);
            }
            output.flush();
            // Success only if the loop ended at end of stream rather than on the flag; resetting
            // the flag lets this instance download again after a cancel.
            finished = isDownLoad;
            isDownLoad = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                output.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!finished && file != null) {
            file.delete();
            return null;
        }
        return file;
    }

    /**
     * 取消下载
     */
    public void cancelDownLoad() {
        isDownLoad = false;
    }

    /**
     * @return int 当前下载进度
     */
    public int getProcess() {
        if (totalContentSize <= 0) {
            return 0;
        }
        // Multiplying by 1.0 avoids integer division: 512 of 2048 bytes gives 25.
        return (int) (currentProcess * 1.0 / totalContentSize * 100);
    }
}
