/*
 * Base class for a connection to a remote box: subclasses supply connect, disconnect, send, the
 * box address and readnBytes, and this class keeps the connection status, hands request and event
 * packages to a transmission helper and pulls framed packets off the input stream. A packet is
 * found by hunting byte by byte for a four-byte header, then reading a two-byte length and that
 * many body bytes, both within one five-second deadline. Transaction IDs come from one static
 * counter shared by every instance.
 */
package yytv.nrclib.helper;

import com.star.yytv.Log;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import yytv.nrclib.helperobj.NrcBoxConfigiration;
import yytv.nrclib.transobj.NRCEventPackage;
import yytv.nrclib.transobj.NRCPackageHelper;
import yytv.nrclib.transobj.NRCRequestPackage;

public abstract class NrcBoxDev {
    
    public static boolean HEARTBEAT_ENABLED = true;

    /**
     * Read/write result codes: -1 or any non-negative value is success, and the more negative
     * codes are sorted by the NOERROR, CRITICALERROR and NONECRITICALERROR range checks below.
     */
    public static final int NNRC_RW_ERROR_NOERROR = -1;
    public static final int NNRC_RW_ERROR_TIMEOUT = -100;
    public static final int NNRC_RW_ERROR_INTERRUPTED = -300;
    public static final int NNRC_RW_ERROR_UNKNOW = -200;
    public static final int NNRC_RW_ERROR_SOCKERROR = -400;
    public static final int NNRC_RW_ERROR_THREADSTOPPED = -500;

    /**
     * 网络连接断开
     * @see NrcBoxDev#disconnect(boolean)
     * */
    public static final int NRCBOX_NOTCONNECTED = 1;
    /**
     * 正在连接网络
     * */
    public static final int NRCBOX_CONNECTING = 2;
    /**
     * 网络已连接
     * */
    public static final int NRCBOX_CONNECTED =  3;

    /**
     * 未知错误
     * */
    public static final int CONNERR_UNKOWN = 100;
    /**
     * 无错误，连接成功
     * */
    public static final int CONNERR_NOERROR = 0;
    /**
     * 一级连接错误
     * */
    public static final int CONNERR_STAGE1 = 1;
    /**
     * 二级连接错误
     * */
    public static final int CONNERR_STAGE2 = 2;
    /**
     * 正在连接
     * */
    public static final int CONNERR_CONNECTING = 3;
    /**
     * NRC相关的设备未找到/不存在
     * */
    public static final int CONNERR_NODEVICE = 4;
    /**
     * 连接被取消
     * @see NrcBoxDev#stopConnect()
     * */
    public static final int CONNERR_CANCELED = 5;
    /**
     * 操作/请求不支持
     * */
    public static final int CONNERR_UNSUPPORTED = 6;
    /**
     * 服务无法使用
     * */
    public static final int CONNERR_UNAVAILABLE = 7;


    /**
     * 服务器端为空闲模式
     * */
    public static final int IR_STATE_IDLE = 10;
    /**
     * 服务器端为发射模式
     * */
    public static final int IR_STATE_TX = 20;
    /**
     * 服务器端为接收模式
     * */
    public static final int IR_STATE_RX = 30;
    /**
     * 未处于IR设置的模式，无异常
     * */
    public static final int IR_STATE_DONTCARE = 0;



    /**
     * Starts as IR_STATE_DONTCARE; only subclasses can change it, since this class never writes
     * it.
     */
    protected int serverIRState = IR_STATE_DONTCARE;

    private NrcBoxConfigiration boxInfo;

    protected NrcBoxTransmisHelper transHelper = null;
    /**
     * Holds one of the three NRCBOX_* states; setStatus rejects any other value.
     */
    protected int status = NRCBOX_NOTCONNECTED;
    /**
     * read() needs this stream to be set first: a null stream makes is.read throw, which readMagic
     * turns into NNRC_RW_ERROR_SOCKERROR.
     */
    protected InputStream is = null;
    protected OutputStream os = null;

    /**
     * 连接标志
     * @see NrcBoxDev#connect(Context)
     * @see NrcBoxDev#disconnect(boolean)
     * */
    protected volatile boolean connecting = false;
    /**
     * 停止连接标记
     * @see NrcBoxDev#connect(Context)
     * @see NrcBoxDev#disconnect(boolean)
     * */
    protected volatile boolean stopConnecting = false;


    /**
     * 断开连接中的标志。与连接标志异步
     * */
    protected volatile boolean disconnecting = false;


    private static final long TRANSID_MIN = 1;
    private static final long TRANSID_MAX = 0x7FFFFFFF;
    /**
     * Static, so every instance draws from the same sequence, and it starts at TRANSID_MIN, not
     * zero.
     */
    private static long transId_Out = TRANSID_MIN;

    public boolean isConnected(){
        return this.status == NRCBOX_CONNECTED;
    }
    public boolean isConnecting(){
        return this.status == NRCBOX_CONNECTING;
    }

    public abstract int connect(Context context);

    public abstract void disconnect(boolean drt);

    /**
     * Accepts only NRCBOX_NOTCONNECTED, NRCBOX_CONNECTING or NRCBOX_CONNECTED; a CONNERR_* or
     * IR_STATE_* value such as 0 throws a plain Exception and leaves the status unchanged.
     */
    public void setStatus(int status) throws Exception {
        if(NRCBOX_NOTCONNECTED != status &&
                NRCBOX_CONNECTED != status &&
                NRCBOX_CONNECTING != status ){
            throw new Exception();
        }
        this.status = status;
    }

    public abstract boolean send(NrcByteBuffer buffer);


    public NrcBoxConfigiration getBoxInfo() {
        return boxInfo;
    }

    public void setBoxInfo(NrcBoxConfigiration boxInfo) {
        this.boxInfo = boxInfo;
    }

    public abstract String getBoxAddress();

    public InputStream getIs() {
        return is;
    }

    public void setIs(InputStream is) {
        this.is = is;
    }

    public OutputStream getOs() {
        return os;
    }

    public void setOs(OutputStream os) {
        this.os = os;
    }

    /**
     * Returns the current value, then advances the counter. Example: when transId_Out is
     * 0x7FFFFFFF, that value is returned and the next call gets 1, so zero is never handed out.
     */
    public static long getTransId() {
        long transId_curr = transId_Out;
        transId_Out ++;
        if(transId_Out> TRANSID_MAX) transId_Out = TRANSID_MIN;
        return transId_curr;
    }


    /**
     * Only raises the flag; nothing in this class waits for a connection attempt to end.
     */
    public void stopConnect(){
         stopConnecting = true;
    }


    /**
     * True for -1 and every non-negative value, so a byte count counts as success.
     */
    private boolean NOERROR(int err){
        return err>=NNRC_RW_ERROR_NOERROR;
    }

    /**
     * Covers INTERRUPTED (-300), SOCKERROR (-400) and THREADSTOPPED (-500); read() gives up on
     * these.
     */
    private boolean CRITICALERROR(int err){
        return err<=NNRC_RW_ERROR_INTERRUPTED;
    }
    /**
     * Covers TIMEOUT (-100), UNKNOW (-200) and INTERRUPTED (-300).
     */
    private boolean NONECRITICALERROR(int err){
        return err>NNRC_RW_ERROR_SOCKERROR && err<= NNRC_RW_ERROR_TIMEOUT;
    }


    /**
     * Returns false only when no transmission helper is set. True means the package was queued
     * with the helper, not that it was delivered. The two methods below follow the same pattern.
     */
    public boolean sendRequestPackage(NRCRequestPackage pack, NRCPackageHelper.NRCRequestListener listener){
        boolean rst = true;
        if(transHelper == null) rst = false;
        else transHelper.addRequestPackage(pack, listener);
        return rst;
    }
    public boolean sendEventPackage(NRCEventPackage event, NRCPackageHelper.NRCRequestListener listener){
        boolean rst = true;
        if(transHelper == null) rst = false;
        else transHelper.addEventPackage(event, listener);
        return rst;
    }
    public boolean addConnectionLostListener(NRCPackageHelper.NRCConnectionLostListener listener){
        boolean rst = true;
        if(transHelper == null) rst = false;
        else transHelper.addConnectionLostListener(listener);
        return rst;
    }


    /**
     * Loops until one complete packet has been read or a failure ends the read, returning null on
     * failure.
     */
    public NrcByteBuffer read(){
        int nRead = 0;

        while(true){
            nRead = readMagic();
            if(NOERROR(nRead)){
                // One deadline covers both the length field and the body, so a slow body gets only
                // what the length read left of the five seconds.
                long expTime = NrcUtility.getTimeInMillis() + 5000;
                int packlen =  readPackLen(expTime);
                // A failed length read returns a negative code, and a zero or oversized length
                // means a false header match. In either case the loop goes back to hunting for the
                // next header.
                if(packlen<=0||packlen>=0xFFFF) continue;
                byte [] content = new byte[packlen];
                int recv = readnBytes(content, 0, packlen, expTime);
                if(recv == packlen){
                    int framelen = (int)(6+packlen);
                    // The returned buffer rebuilds the frame: a fixed int constant in place of the
                    // header bytes, then the length, then the body.
                    NrcByteBuffer buf = new NrcByteBuffer();
                    buf.putInt(1499026518L);
                    buf.putShort(packlen);
                    buf.put(content);
                    return buf;
                }
                // A short read or a non-critical code such as a timeout drops this packet and
                // resumes the header search.
                if(CRITICALERROR(recv)) return null;
            }else{
                return null;
            }
        }
    }

    /**
     * 读取包头标志字节
     * @return NNRC_RW_ERROR_NOERROR 成功
     *         NNRC_RW_ERROR_INTERRUPTED 被中断
     *         NNRC_RW_ERROR_SOCKERROR 网络错误，通常表示连接断开
     * */
    private int readMagic(){
        int expected = 4;

        byte[] NRCMagic = {86,84,89,89};
        byte [] got = new byte[1];
        int current = 0;
        // Matches the four header bytes one at a time; a byte that breaks the sequence restarts
        // matching, and that byte counts as the first header byte when it equals it.
        while(current!=expected){
            int nRead = -1;
            try{
                // The 1 ms pause gives an interrupt a place to stop the search, returning
                // NNRC_RW_ERROR_INTERRUPTED.
                Thread.sleep(1);
            }catch (InterruptedException e){
                return NNRC_RW_ERROR_INTERRUPTED;
            }
            // Up to five tries per byte when read throws IOException. If all five throw, nRead
            // stays -1 and the check below reports a socket error.
            for(int i = 5;i>0;i--){
                try{
                    nRead = is.read(got);
                    break;
                }catch (IOException e){
                    Log.e("NrcBoxDev::readMagic", "readMagic. ERROR READING magic, socket exception");

                    continue;
                }catch (Exception e){
                    return NNRC_RW_ERROR_SOCKERROR;
                }
            }
            // A negative count ends the search with a socket error. A zero-byte read only logs a
            // warning and tries again.
            if(nRead<0){
                Log.e("_NRCTransmisHelper_", "readMagic. error. nRead = " + nRead);
                return NNRC_RW_ERROR_SOCKERROR;
            }else if(nRead==0){
                Log.w("_NRCTransmisHelper_", "readMagic. nRead == 0");
            }
            else {
                Log.i("_NRCTransmisHelper_", "readMagic. got data: " + got[0]);
                if(NRCMagic[current]==got[0]){
                    ++current;
                }else{
                    current = (NRCMagic[0]==got[0]) ? 1 : 0;
                }
                continue;
            }
        }
        return NNRC_RW_ERROR_NOERROR;
    }

    private int readPackLen(long endOfTime){
        byte [] lenArr = new byte[2];
        int recv = readnBytes(lenArr, 0, 2, endOfTime);
        // Only a full two-byte read is converted to a length; otherwise the short count or error
        // code from readnBytes is passed back to read().
        if(recv == 2) recv = (int)NrcByteBuffer.byteArray2Data(lenArr, 2);
        return recv;
    }

    /**
     * 读取指定字节数
     * @return 读到的字节数，或NNRC_RW_ERROR_*错误码
     * */
    public abstract int readnBytes(byte[] readBuf,int offset,int byteCnt,long endOfTime);
}
