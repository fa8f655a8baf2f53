/*
 * Uploads a local file to an HTTP endpoint in fixed 512 KiB chunks, one POST per chunk, so an
 * interrupted transfer can restart from a saved offset. start() notifies the listener and calls
 * uploadBlock(), which takes the next chunk, sends it with size, index and name headers, reads the
 * reply and, on success, advances offset and blockIndex before recursing for the next chunk. A
 * reply of "finish", or running out of bytes, closes the file and reports completion. A failure
 * puts the chunk's length back into remaining and reports an error, leaving offset unchanged. When
 * a target URL is set, the loop stops after each successful chunk and hands that URL to the
 * listener instead of continuing.
 */
package com.velrario.app.linggan.model;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 文件断点续传上传, 分块上传
 */
public class ResumableUploader {
    // 分块大小
    private final long blockSize = (long) 512 * 1024;
    // 上传进度 已上传的数据的size大小
    private long offset = 0;
    // 文件句柄
    private RandomAccessFile file;
    // 剩余部分的大小
    private long remaining;
    // 块编号
    private int blockIndex;// 分块的编号
    // 当前块的大小
    private long blockLength;
    // 上传是否失败
    private boolean failed;
    // url路径
    private String uploadUrl;
    // 文件总的大小
    private long fileSize;
    /**
     * Sent unchanged in the File-Name header of every chunk request.
     */
    private String fileName;
    // 是否重新指定了上传的url
    private boolean targetSet;
    // 重新指定的url
    private String targetUrl;
    // 服务器对最后一块的回复
    private String response;

    /**
     * Optional; every callback site checks for null, so uploads run without notifications when
     * none is set.
     */
    private UploadListener listener = null;

    /**
     * Callbacks run on the thread that called start(), inside the synchronized upload loop;
     * onProgress receives the byte offset reached, not a percentage, and onResume receives the URL
     * given to setTargetUrl.
     */
    public interface UploadListener {
        void onStart();

        void onProgress(long progress);

        void onResume(String url);

        void onComplete();

        void onError();
    }

    /**
     * Set this before start(), since onStart is fired only there.
     */
    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * @param uploadUrl
     * @param uploadFile
     * @param fileName
     */
    public ResumableUploader(String uploadUrl, File uploadFile, String fileName) {
        // 判断文件是否为空
        if (uploadFile == null) {
            throw new NullPointerException("uploadFile is null");
        }

        // 判读文件路径是否存在
        if (!uploadFile.exists() || !uploadFile.isFile()) {
            throw new Error("uploadFile:" + uploadFile.getAbsoluteFile()
                    + " error");
        }

        this.uploadUrl = uploadUrl;
        try {
            // Opened read-only; finish() is the only place that closes it.
            file = new RandomAccessFile(uploadFile.getAbsoluteFile(), "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Both start at the full length; setOffset later lowers remaining for a resumed upload.
        remaining = uploadFile.length();
        fileSize = uploadFile.length();
        this.fileName = fileName;

    }

    /**
     * 设置断点续传的target
     *
     * @param targetUrl
     */
    public void setTargetUrl(String targetUrl) {
        // Once set, uploadBlock stops after each successful chunk and calls onResume instead of
        // recursing; nothing here sets targetSet back to false.
        this.targetUrl = targetUrl;
        targetSet = true;
    }

    /**
     * 获取是否设置了断点续传的targetUrl
     *
     * @return
     */
    public boolean isTargetSet() {
        return targetSet;
    }

    /**
     * Resumes from a byte position: with blockSize 524,288 and a 2,000,000-byte file, an offset of
     * 1,572,864 gives blockIndex 3 and remaining 427,136. Call before start(); an offset that is
     * not a multiple of blockSize is floored for blockIndex, but readBlock still seeks to that
     * exact byte.
     */
    public void setOffset(long offset) {
        this.offset = offset;
        this.blockIndex = (int) (offset / blockSize);
        this.remaining = fileSize - offset;
        System.out.println("this.blockNum==" + this.blockIndex);
    }

    /**
     * Blocks the calling thread, since uploadBlock recurses chunk after chunk until completion, a
     * failure or a set target URL stops it.
     */
    public void start() {
        if (listener != null)
            listener.onStart();
        uploadBlock();
    }

    /*
     * 上传文件块
     */
    private void uploadBlock() {
        // The lock keeps concurrent start() calls from interleaving chunk state; it is reentrant,
        // so the recursive call at the end of this block enters it again.
        synchronized (this) {
            // Covers a resumed offset already at the end and a zero-length file, reporting
            // completion without sending any request.
            if (offset == fileSize) {
                finish();
                return;
            }
            URL url;
            HttpURLConnection connection = null;
            DataOutputStream outputStream = null;
            InputStream inputStream = null;
            StringBuffer postBody = null;
            try {
                blockLength = 0;
                failed = false;
                // remaining is reduced before the request is sent and given back if it fails. Example:
                // a file of 1,200,000 bytes goes out as 524,288, then 524,288, then 151,424.
                if (remaining > blockSize) {
                    blockLength = blockSize;
                    remaining -= blockSize;
                } else {
                    blockLength = remaining;
                    remaining = 0;
                }
                // The millisecond timestamp appended as a query string makes each request URL
                // distinct.
                url = new URL(uploadUrl + "?" + System.currentTimeMillis());
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true); // 允许输出  
                connection.setUseCaches(false); //不允许使用缓存  
                connection.setRequestMethod("POST"); //请求方式  
                // The server gets the chunk's own length, the file size, the zero-based chunk
                // index and the fixed 524,288 chunk size; only Content-Length shrinks for the last
                // chunk.
                connection.setRequestProperty("Content-Length", blockLength
                        + "");
                connection.setRequestProperty("File-Size", fileSize + "");
                connection.setRequestProperty("File-Block", blockIndex + "");
                connection.setRequestProperty("File-Buffer", blockSize + "");
                connection.setRequestProperty("File-Name", fileName);
                outputStream = new DataOutputStream(
                        connection.getOutputStream());
                // 读取或写入失败时抛出, 本块按上传失败处理
                try {
                    outputStream.write(readBlock());
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
                outputStream.flush();
                // The reply is read byte by byte, each byte widened to a char, so only single-byte
                // text comes through unchanged.
                inputStream = connection.getInputStream();
                int ch;
                postBody = new StringBuffer();
                while ((ch = inputStream.read()) != -1) {
                    postBody.append((char) ch);
                }
            } catch (ProtocolException e1) {
                // 协议异常按上传完成处理
                postBody = new StringBuffer();
                postBody.append("finish");
            } catch (Exception e1) {
                e1.printStackTrace();
                // Gives back the bytes reserved for this chunk; offset and blockIndex are
                // untouched, so calling start() again resends the same chunk.
                remaining += blockLength;
                if (listener != null)
                    listener.onError();
                failed = true;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // 未失败时处理服务器返回结果
            if (!failed) {
                // Holds the latest reply text, including replies to intermediate chunks, for
                // getResponse.
                response = postBody.toString();
                // A trimmed reply of finish ends the upload even if bytes remain, without
                // advancing offset.
                if ("finish".equals(postBody.toString().trim())) {
                    // 完成
                    finish();
                } else {

                    // 更新本次上传的偏移量
                    offset += blockLength;
                    // After the second 524,288-byte chunk, offset becomes 1,048,576 and blockIndex
                    // 2, the same values setOffset would compute for that offset.
                    blockIndex++;
                    // 调用进度更新接口
                    if (listener != null)
                        listener.onProgress(offset);
                    // 还有剩余部分则继续上传, 否则上传完毕
                    if (remaining > 0) {
                        // 如果设置了targetUrl 那么就进行续传
                        if (targetSet) {
                            // The next chunk is left pending; calling start() again continues from
                            // the updated offset and fires onStart again.
                            if (listener != null)
                                listener.onResume(targetUrl);
                        } else {
                            // Each further chunk is one more nested call holding the same lock.
                            uploadBlock();
                        }
                    } else {
                        finish();
                    }
                }

            }
        }
    }

    public long getOffset() {
        return offset;
    }

    public String getResponse() {
        return response;
    }

    /**
     * Reached when the offset is already at the end, on a finish reply, and after the last chunk
     * is accepted; the file is closed before onComplete fires.
     */
    private void finish() {
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listener != null)
            listener.onComplete();
    }

    /**
     * 读取当前块的数据
     *
     * @return
     * @throws IOException
     */
    private byte[] readBlock() throws IOException {
        // Seeking on every call means a resumed upload reads from the position passed to
        // setOffset.
        file.seek(offset);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // blockLength is at most 524,288, so the int cast stays in range.
        byte[] tmp = new byte[(int) blockLength];
        int len = file.read(tmp);
        // At end of file read returns -1 and an empty array is sent.
        if (len != -1) {
            bos.write(tmp, 0, len);
        }
        byte[] result = bos.toByteArray();
        bos.close();
        return result;
    }
}
