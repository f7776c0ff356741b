/*
 * Drives a printer through one static PrinterPort that the constructor opens as a serial port,
 * turning text, bitmaps and style settings into command bytes. A caller gets the single instance
 * from getInstance, opens the port with openConnection2, then prints. Every output path ends in
 * sendBytes, which splits serial writes into 512-byte packets. getStatus asks queryStatusByte for
 * a cover byte and then a paper byte. Each query is a three-byte command written with sendBytes
 * and answered through readBytes, with retries and 50 ms sleeps between them.
 */
package printer;

import android.graphics.Bitmap;
import android.os.Handler;

import com.printer.sdk.serial.SerialPort;

import java.io.File;
import java.io.UnsupportedEncodingException;

import xn.BitmapEncoder;
import xn.Logger;

public class PrinterInstance {
    // 获取打印机状态
    private static final int GetStatus_Box = 2;
    /**
     * 4 selects the paper byte, which is queried only after the cover byte shows the cover closed.
     */
    private static final int GetStatus_Paper = 4;

  // 打印机端口
  public static PrinterPort port;
  /**
   * Singleton slot filled by getInstance and cleared by openConnection2 when opening fails; port
   * is static as well, so every instance writes to the same port.
   */
  public static PrinterInstance instance;
  /**
   * Charset used by printText; an empty string makes printText use gbk instead.
   */
  public String encoding = "gb18030";

  public int width;
  public int offset;
  public int height;
  public int timeout;


  /**
   * Replaces the shared static port with a new SerialPort built from the arguments. A construction
   * failure is only printed, so port keeps its previous value (null on first use) and later sends
   * then return -1.
   */
  public PrinterInstance(File file, int baudrate, int flags, int dataBit, Handler handler){
    Logger.configure(Logger.logLevel);

      this.width = 576;
      this.offset = 0;
      this.height = 440;
      this.timeout = 1500;

      try {
          port = new SerialPort(file, baudrate, flags, dataBit, handler);
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  /**
   * Builds the instance only when none exists, so later calls ignore all their arguments until
   * openConnection2 fails and clears it; synchronized so that two callers cannot both build a
   * port.
   */
  public static synchronized PrinterInstance getInstance(File file, int baudrate, int flags, int dataBits, Handler handler) {
    if (instance == null) {
      instance = new PrinterInstance(file, baudrate, flags, dataBits, handler);
    }

    return instance;
  }

    /**
     * 复位,初始化
     *
     */
    public void reset(){
        // Sends the two bytes 1B 40 through sendBytes and ignores its result.
        byte[] data = new byte[2];
        data[0] = 0x1B;
        data[1] = 0x40;
        sendBytes(data);
    }
  /**
   * 打开连接
   */
  public boolean openConnection2() {
    // Returns false without touching instance when there is no port. Otherwise it returns
    // port.open(), and on failure drops the singleton so the next getInstance builds a fresh
    // instance and serial port.
    Logger.info("PrinterInstance", "jdoe at PrinterInstance.java openConnection()  ----begin");
    if (port == null) {
      Logger.error("PrinterInstance",
          "jdoe at PrinterInstance.java openConnection() no init the printer and myPrinterPort is null");
      return false;
    }

    boolean ret = port.open();
    if (!ret) {
      instance = null;
    }

      Logger.error("PrinterInstance", "jdoe at PrinterInstance.java openConnection() ----end");
      return ret;
  }
    /**
     * 获取打印机状态
     *
     */
    public int  getStatus() {
        // Result codes: 0 ready, -4 cover open, -2 out of paper, -3 paper running low; -1 and -5
        // pass on queryStatusByte failures for either query.
        Logger.info("PrinterInstance", "jdoe at PrinterInstance.java getCurrentStatus() ----begin");
        int hasPaper;
        String errorInfoOpened;
        String errorInfoClosed;
        //	数据: 10 04 02
        int uncapData = queryStatusByte(GetStatus_Box);
        Logger.info("PrinterInstance", "jdoe at PrinterInstance.java getCurrentStatus() 10 04 02 查询打印机开盖状态的返回值 uncapData:" + uncapData);
        // queryStatusByte gives -1 when no reply came after sending, or when it was interrupted,
        // and -2 after three failed sends; here these become -1 and -5.
        if (uncapData == -1) {
            errorInfoOpened = "jdoe at PrinterInstance.java getCurrentStatus() 查询打印机开盖状态：写入数据失败";
            Logger.error("PrinterInstance", errorInfoOpened);
            return -1;
        }
        else if (uncapData == -2){
            errorInfoOpened = "jdoe at PrinterInstance.java getCurrentStatus() 查询打印机开盖状态：读数据失败";
            Logger.error("PrinterInstance", errorInfoOpened);
            return -5;
        }

        //第2bit
        if(((uncapData &4) != 0)){
            errorInfoOpened = "jdoe at PrinterInstance.java getCurrentStatus() 查询打印机开盖状态：开盖";
            Logger.info("PrinterInstance", errorInfoOpened);
            return -4;
        }
        //	数据:10 04 04
        int paperData = queryStatusByte(GetStatus_Paper);
        Logger.info("PrinterInstance", "jdoe at PrinterInstance.java getCurrentStatus() 10 04 04 查询打印机纸状态的返回值 paperData" + paperData);
        if (paperData == -1) {
            errorInfoClosed = "jdoe at PrinterInstance.java getCurrentStatus() 查询打印机纸状态：写入数据失败";
            Logger.error("PrinterInstance", errorInfoClosed);
            return -1;
        } else if (paperData == -2) {
            errorInfoClosed = "jdoe at PrinterInstance.java getCurrentStatus() 查询打印机纸状态：读数据失败";
            Logger.error("PrinterInstance", errorInfoClosed);
            return -5;
        }
        //第5、6bit同时置位 (lacked of paper) 0110 0000 缺纸
        if((paperData &32)==32 && (paperData &64)==64){
            errorInfoClosed = "jdoe at PrinterInstance.java getCurrentStatus() 查询打印机纸状态：缺纸";
            Logger.error("PrinterInstance", errorInfoClosed);
            hasPaper = -2;
            return hasPaper;
        }
        //第2、3bit同时置位 (paper running out)   0000 1100 纸将尽
        if((paperData &12)==12){
            errorInfoClosed = "jdoe at PrinterInstance.java getCurrentStatus() 查询打印机纸状态：纸将尽";
            Logger.error("PrinterInstance", errorInfoClosed);
            hasPaper = -3;
            return hasPaper;
        }
        hasPaper = 0;
        Logger.info("PrinterInstance", "jdoe at PrinterInstance.java getCurrentStatus() ----end");
        return hasPaper;
    }

    /**
     * 通过拼接的指令获取我们想要的状态字节  10 04 02 (打印机) 10 04 04 (纸)
     *
     */
    public byte queryStatusByte(int type) {
        // Returns the last byte of the first non-empty reply, -2 after three failed sends, or -1
        // when the third attempt gets no reply or a sleep is interrupted. In the worst case it
        // waits through three rounds of ten 50 ms reads.
        Logger.info("PrinterInstance", "jdoe at PrinterInstance.java getData() ----begin");
        int sendLength;
        int readLength = -1;
        byte[] readData = null;
        //设置发送命令byte
        byte[] writeByte = new byte[3];
        // The third byte defaults to 0x00, so a type other than 2, 3 or 4 sends 10 04 00.
        writeByte[2] = 0x00;
        writeByte[0] = 0x10;
        writeByte[1] = 0x04;
        try {
            //拼接不同的指令
            switch (type) {
                case GetStatus_Box:
                    writeByte[2] = 0x02;
                    break;
                case 3:
                    writeByte[2] = 0x03;
                    break;
                case GetStatus_Paper:
                    writeByte[2] = 0x04;
                    break;
            }
            //最多发送三次
            for (int i = 0; i < 3; i++) {
                //向串口写命令
                sendLength = sendBytes(writeByte);
                //执行命令失败
                if (sendLength <= 0) {
                    //发送3次后失败
                    if (i == 2) {
                        Logger.error("PrinterInstance", "jdoe at PrinterInstance.java getData()多次发送失败，sendLength<=0");
                        readLength = -2;
                        return (byte) readLength;
                    } else {
                        Logger.error("PrinterInstance", "jdoe at PrinterInstance.java getData() 第" + i + "次发送10 04 0" + type + "失败，重新发送");
                        //发送失败线程休眠50ms
                        Thread.sleep(50);
                        continue;
                    }
                } else {
                    //发送命令成功,读取命令信息
                    for (int k = 0; k < 10; k++) {
                        // Each read gets a fresh 1024-byte buffer, and only the last byte of a
                        // reply is returned: a reply of bytes 12 and 22 gives 22.
                        byte[] readBuffer = new byte[1024];
                        readLength = readBytes(readBuffer);
                        //打印服务读取到的返回长度
                        Logger.info("jdoe ", "jdoe at PrinterInstance.java getData() 第" + k + "次读取到的数据长度：" + readLength);
                        //当读取到数据时,返回最后一个字节,否则线程休眠
                        if (readLength > 0) {
                            readData = new byte[readLength];
                            System.arraycopy(readBuffer, 0, readData, 0, readLength);
                            Logger.info("jdoe ", "jdoe at PrinterInstance.java getData() 读取到打印机返回：" + readData[readData.length - 1]);
                            return readData[readData.length - 1];
                        } else {
                            // 接收失败,线程休眠50ms
                            Thread.sleep(50);
                        }
                    }
                    // 发送成功,但是读不到数据。第三次仍失败则返回-1
                    if (readLength <= 0) {
                        // Reached after ten empty reads; before the third attempt the outer loop
                        // sends the command again.
                        if (i == 2) {
                            Logger.error("PrinterInstance", "jdoe at PrinterInstance.java getData() 多次发送成功，但未正常读取到返回，通信异常");
                            return -1;
                        } else {
                            Logger.error("PrinterInstance", "jdoe at PrinterInstance.java getData() 第" + i + "次发送成功后，10次都未接收到打印机返回，readLength<=0，重新发送");
                        }
                    }
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
            Logger.error("PrinterInstance", "jdoe at PrinterInstance.java getDatas() Exception! e.getMessage()=" + e.getMessage());
            return -1;
        }
        Logger.info("PrinterInstance", "jdoe at PrinterInstance.java getData() ----begin");
        return -1;
    }

  /**
   * 发送数据
   *
   * @param srcData 数据
   * @return srcData.length：发送成功  -1: 端口为空  -2: srcData为空或无数据  -3: 发送失败
   */
  public int sendBytes(byte[] srcData) {
    Logger.info("PrinterInstance", "jdoe at PrinterInstance.java sendBytesData() -------begin");
    if (port == null) {
      Logger.error("PrinterInstance",
          "jdoe at PrinterInstance.java sendBytesData() sendBytesData failed! myPrinterPort is null");
      return -1;
    }
    if (srcData == null || srcData.length == 0) {
        Logger.error("PrinterInstance", "jdoe at PrinterInstance.java sendBytesData() sendBytesData failed! srcData is null or srcData has no srcData!");
        return -2;
    }
    // Serial data goes out in 512-byte packets with a 20 ms pause after each full packet. For
    // example, 1300 bytes go out as two full packets and then 276 bytes. Any failed write
    // produces -3, and success returns srcData.length rather than a count from the port.
    if(port instanceof SerialPort){
      //串口按512字节分包发送
        int dataLength = srcData.length;
        // patNum counts the full packets. The remainder buffer is sized here and can be empty:
        // 1024 bytes give two full packets followed by a zero-length write.
        int patNum = srcData.length / 512;
        int msg = -1 ;
        // One packet buffer is reused for every full packet and overwritten by each arraycopy
        // before its write.
        byte[] smallBuffer = new byte[512];
        byte[] smallLastBuffer = new byte[dataLength - (patNum * 512)];
        if(patNum>=1){
            for (int k = 0; k <= patNum - 1; k++) {
                //在原数据中取出一包数据
                System.arraycopy(srcData, k * 512, smallBuffer, 0, 512);
                msg = port.write(smallBuffer);
                if (msg < 0){
                    Logger.error("PrinterInstance","jdoe at PrinterInstance.java sendBytesData() sendBytesData failed! "+ "第" + k+  "包发送失败");
                    return -3;
                }
                try {
                    // An interrupt during the pause is printed and sending continues with the next
                    // packet.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }}
            //取出剩余的数据
            System.arraycopy(srcData, patNum * 512, smallLastBuffer,
                    0, srcData.length - (patNum * 512));
            //发送最后的
            msg = port.write(smallLastBuffer);
            if (msg < 0){
                Logger.error("PrinterInstance","jdoe at PrinterInstance.java sendBytesData() sendBytesData failed! "+ "第" + patNum+  "包发送失败");
                return -3;
            }
        }
        else {
            // Input under 512 bytes goes out in a single write with no pause.
            msg = port.write(srcData);
            if (msg < 0){
                Logger.error("PrinterInstance","jdoe at PrinterInstance.java sendBytesData() sendBytesData failed! SerialPort "+ "第" + patNum+  "包发送失败");
                return -3;
            }
        }
    }
    else {
        //	blueTooth,WifiPort
        if (port.write(srcData) < 0) {
            Logger.error("PrinterInstance", "jdoe at PrinterInstance.java sendBytesData() sendBytesData failed! BluetoothPort|WifiPort发送失败");
            return -3;
        }
    }

    Logger.info("PrinterInstance", "jdoe at PrinterInstance.java sendBytesData() sendBytesData success!");
    Logger.info("PrinterInstance", "jdoe at PrinterInstance.java sendBytesData() -------end");
    return srcData.length;
  }

    /**
     * Checks the port and the buffer, then returns port.read's count unchanged; queryStatusByte
     * treats any value above zero as the reply length.
     */
    public int readBytes(byte[] dataBuffer) {
        Logger.info("PrinterInstance", "jdoe at PrinterInstance.java read() -------begin");
        if (port == null) {
            Logger.error("PrinterInstance",
                    "jdoe at PrinterInstance.java read() sendBytesData failed! myPrinterPort is null");
            return -1;
        }
        if (dataBuffer == null || dataBuffer.length == 0) {
            Logger.error("PrinterInstance", "jdoe at PrinterInstance.java read() sendBytesData failed! buffer == null || buffer.length == 0");
            return -2;
        }
        Logger.info("PrinterInstance", "jdoe at PrinterInstance.java read() -------end");
        return port.read(dataBuffer);
    }

  /**
   * 打印文本
   *
   * @param textData              文本数据
   */
  public int printText(String textData) {
    // These platform-default bytes are kept only if the named charset is unsupported; a null
    // textData throws here, before the try.
    byte[] srcData = textData.getBytes();
    try {
      String encode = encoding;
      srcData = textData.getBytes("".equals(encode) ? "gbk" : encode);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    // Passes back the sendBytes code, so success returns the encoded byte count.
    return sendBytes(srcData);
  }

  /**
   * 打印位图
   *
   * @param bitmap    位图
   * @param alignment 对齐方式
   * @param cut       编码参数
   * @param compress  true 使用 encodeAlt  false 使用 encode
   */
  public void printBitmap(Bitmap bitmap, PrinterConstants.Alignment alignment, int cut, boolean compress) {
    byte[] data;
    // compress only picks the encoder; the sendBytes result is discarded, so a failed send shows
    // up only in the log.
    if (compress) {
      data = BitmapEncoder.encodeAlt(bitmap, alignment, cut);
    } else {
      data = BitmapEncoder.encode(bitmap, alignment, cut);
    }
    sendBytes(data);
  }

    /**
     * ESC ! 设置打印模式, GS ! 设置字符大小
     *
     * 超出范围的参数按 0 处理
     */
    public void setTextStyle(int story,int rowSpecing,int lineSpecing,int fontWeight,int fontLine){
        // Builds the ESC ! byte: story goes in bit 0, fontWeight in bit 3 and fontLine in bit 7,
        // and each accepts only 0 or 1.
        byte regionOne = 0x00;
        int loop = 0;
        if ((story == 0) || (story == 1)) {
            loop = story;
        }
        regionOne |= (byte) (loop << 0);
        loop = 0;
        if ((fontWeight == 0) || (fontWeight == 1)) {
            loop = fontWeight;
        }
        regionOne |= (byte) (loop << 3);
        loop = 0;
        if ((fontLine == 0) || (fontLine == 1)) {
            loop = fontLine;
        }
        regionOne |= (byte) (loop << 7);
        // Builds the GS ! byte with rowSpecing in bits 4-6 and lineSpecing in bits 0-2, each 0 to
        // 7. For example, 2 and 3 give 0x23, while rowSpecing 8 with lineSpecing 3 gives 0x03.
        byte regionTwo = (byte) 0x00;
        loop = 0;
        if ((rowSpecing >= 0) && (rowSpecing <= 7)) {
            loop = rowSpecing;
        }
        regionTwo |= (byte) (loop << 4);
        loop = 0;
        if ((lineSpecing >= 0) && (lineSpecing <= 7)) {
            loop = lineSpecing;
        }
        regionTwo |= (byte) loop;
        // Two separate writes whose results are ignored, so the second is sent even if the first
        // failed.
        byte[] command = { 0x1b, 0x21, regionOne };
        sendBytes(command);
        command = new byte[] { 0x1d, 0x21, regionTwo };
        sendBytes(command);
    }

    /**
     * 发送三字节控制指令, value 作为第三个字节
     *
     * 0. ESC J
     * 1. ESC d
     * 4. ESC V
     * 11. ESC SP
     * 13. ESC a (value 0~2, 超出范围按 0 处理)
     * 其他值发送 00 00 value
     * @param control:control
     * @param value
     */
    public void sendControl(int control, int value) {
        // Bytes not set by a case stay 0, which is how an unlisted control yields 00 00 value.
        byte[] command = new byte[3];
        switch (control) {

            case 0:// sp
                command[0] = 0x1b;
                command[1] = 0x4a;
                break;
            case 1:// sp
                command[0] = 0x1b;
                command[1] = 0x64;
                break;

            case 4://sp
                command[0] = 0x1b;
                command[1] = 0x56;
                break;

            case 11: // sp  set standard line specing
                command[0] = 0x1b;
                command[1] = 0x20;
                // This 0 does not last, because the assignment after the switch writes value into
                // the third byte for every case.
                command[2] = 0x0;
                break;

            case 13: // sp  sp set align
                command[0] = 0x1b;
                command[1] = 0x61;
                // Only this case range-checks value: 3 becomes 0 here, while the other cases pass
                // any int on.
                if (value > 2 || value < 0) {
                    value = 0;
                }
                break;
        }
        // The cast keeps only the low 8 bits, so 300 becomes 44 and -1 becomes 0xFF.
        command[2] = (byte) (value);
        sendBytes(command);
    }
}
