/*
 * Holds the fixed command byte sequences, stored as public static int arrays, that
 * CardServerSession sends to the reader. The reader-control arrays share one frame layout. It has
 * 104 at indexes 0, 1, 2 and 6, a length at index 4 (low) and index 5 (high), and a command code
 * at index 7. The length counts the bytes from index 8 up to the two-byte trailer that ends in 22.
 * The remaining arrays are bare APDU byte lists with no frame of their own. Because sendCommand
 * writes a sequence number into index 3 in place, these shared arrays keep the last sequence that
 * was used.
 */
package vpos;

/** 命令对应APDU*/
public class ApduCommands {
    //读磁条命令（Msr）
    public static int[] cmdSwipeOne = {104,104,104,0,2,0,104,81,1,254,17,22};//1磁道
    /**
     * Identical to cmdSwipeOne except for the parameter at index 8. Its length 2 gives 2 + 10 = 12
     * bytes in total, matching the array size.
     */
    public static int[] cmdSwipeTwo = {104,104,104,0,2,0,104,81,2,254,17,22};//2磁道
    //SetPower level 设定上电电平
    public static int[] cmdSetPowerLevel= {104,104,104,0,2,0,104,82,32,254,17,22};
    //SetMode模式指令
    public static int[] cmdSetMode1= {104,104,104,0,2,0,104,82,1,254,17,22};//11
    /**
     * Same command code 82 (0x52) as the cmdReadTrack arrays. processCard never sends this one,
     * but resetCard does, and it expects a reply whose first byte is 2.
     */
    public static int[] cmdSetMode2= {104,104,104,0,2,0,104,82,2,254,17,22};//22
    //主要用来循环读取IC卡或者MSR(磁条卡)
    public static int[] cmdReadTrack4= {104,104,104,0,2,0,104,82,4,100,17,22};//44
    public static int[] cmdReadTrack5= {104,104,104,0,2,0,104,82,8,13,17,22};//88
    public static int[] cmdReadTrack6= {104,104,104,0,2,0,104,82,16,100,17,22};//1010
    /**
     * syncSequence sends this array and compares the reply's first byte with index 8 (28).
     * readMsrFrame then waits for further 0x52 frames under the same sequence.
     */
    public static int[] cmdReadTrack7= {104,104,104,0,2,0,104,82,28,100,17,22};//1c1c
    public static int[] cmdReadTrack8= {104,104,104,0,2,0,104,82,64,100,17,22};//4040
    //取命令
    public static int[] cmdEject= {104,104,104,0,2,0,104,81,4,254,17,22};
    /***********************************************/
    //开始采集命令
    public static int[] cmdStartCapture= {104,104,104,0,7,0,104,85,0,0xa4,4,0,2,0x3f,0,0xb5,22};
    //停止采集命令
    public static int[] cmdStopCapture= {104,104,104,0,5,0,104,85,0,132,0,0,8,181,22};
    /*************************************************/
    //检测卡槽状态指令（插入）
    public static int[] cmdCheckInsert = {104,104,104,0,2,0,104,83,0,254,17,22};
    /**
     * checkCardState(true) sends this array. The only difference from cmdCheckInsert is the
     * parameter 1 at index 8.
     */
    public static int[] cmdCheckRemove = {104,104,104,0,2,0,104,83,1,254,17,22};
    //选择Application AID（1PAY.SYS.DDF01）
    public static int[] cmdAppAid = {0,164,4,0,14,49,80,65,89,46,83,89,83,46,68,68,70,48,49};
    /***********************cmdGetInfo*********************************/
    public static int[] cmdFlag1= {0,178,01,0x0c};
    public static int[] cmdFlag2= {0,178,02,0x0c};
    /**
     * Bare bytes with no 104 framing, so findFrame could not match a reply to them without the
     * frame that wrapCommand builds.
     */
    public static int[] cmdInitProbe= {00,164,04,00,0x08,0xa0,00,00,0x03,0x33,01,01,01};
    /******************************************************/
    public static int[] cmdConfigure= {0x80,0xa8,0x00,0x00,0x0b,0x83,0x09,0x00,0x00,0x00,0x00,0x00,0x09,0x99,0x08,0x40};
    /***********************cmdGetInfo*********************************/
    public static int[] cmdGetInfo1= {0,178,0x01,0x0c};
    public static int[] cmdGetInfo2= {0,178,0x02,0x0c};
    /**
     * The cmdGetRecord and cmdGetInfo arrays differ only in the last two bytes.
     */
    public static int[] cmdGetRecord1= {0,178,01,0x14};
    public static int[] cmdGetRecord2= {0,178,02,0x14};
    public static int[] cmdGetRecord3= {0,178,03,0x14};
    public static int[] cmdGetRecord4= {0,178,04,0x14};
    public static int[] cmdGetInfo1Long= {0,178,0x01,0x24};
    public static int[] cmdGetInfo2Long= {0,178,0x02,0x24};
    public static int[] cmdGetInfo3Long= {0,178,0x03,0x24};
    public static int[] cmdGetInfo4Long= {0,178,01,0x2c};

    /**
     * These two differ only in the final byte.
     */
    public static int[] cmdAmountA = {0x80,0xca,0x9f,0x13};
    public static int[] cmdAmountB = {0x80,0xca,0x9f,0x36};

    /**
     * Long bare command bodies with no 104 framing, kept as fixed byte lists.
     */
    public static int[] cmdDataBlockA =  {0x80,0xae,0x80,0x00,0x34,0x00,0x00,0x00,0x00,0x09,0x99,0x00,0x00,0x00,0x00,0x00,0x00,0x08,0x40,0x08,0x80,0x04,0x60,0x00,0x08,0x40,0x16,0x02,0x27,0x00,0x2d,0x2f,0x72,0xa9,0x19,0x43,0x18,0x53,0x68,0x65,0x6e,0x7a,0x68,0x65,0x6e,0x20,0x43,0x68,0x69,0x6e,0x61};
    public static int[] cmdDataBlockB =  {0x80,0xae,0x00,0x00,0x22,0x5a,0x33,0x00,0x00,0x00,0x00,0x09,0x99,0x00,0x00,0x00,0x00,0x00,0x00,0x08,0x40,0x08,0x80,0x04,0x60,0x00,0x08,0x40,0x16,0x02,0x27,0x00,0x2d,0x2f,0x72,0xa9,0x19,0x43,0x18};


}
