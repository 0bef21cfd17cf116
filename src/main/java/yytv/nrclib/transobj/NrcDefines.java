/*
 * Collects the protocol's shared constants: frame limits, timeouts, device states, the header
 * bit-field layout with its extractor functions, response codes, host command and event codes,
 * transmit protocol flags and sentinel values. Callers compare decoded fields against these
 * values, as the response classes do with NRC_RESPONSE_OK and the UNINITIALIZED_ sentinels. Most
 * values are long, so they compare directly with fields decoded into longs; a few are int, short
 * or byte.
 */
package yytv.nrclib.transobj;

public final class NrcDefines {
    
    /**
     * A compile-time constant, so code guarded by it can be dropped by the compiler while it is
     * false.
     */
    public static final boolean DEBUG = false;
    
    /**
     * 65535, the largest value a 2-byte length field (LEN_PACKLENGTH) can hold.
     */
    public static final long MAX_NRC_LEN = 0xFFFF;
    /**
     * Byte widths of the magic code and packet length fields.
     */
    public static final long LEN_MAGICCODE = 4;
    public static final long LEN_PACKLENGTH = 2;

    public static final long NRC_BOOT_FLAG_NORMAL           = 0;
    public static final long NRC_BOOT_FLAG_RECOVERY         = 1;
    
    //timeout
    public static final long NRC_IDLE_TIMEOUT               = 15*60*1000;
    /**
     * Timeouts are in milliseconds, matching the 1.5 sec note on NRC_RX_DONE_SIGNAL_TIMEOUT. Idle
     * is 15*60*1000 = 900000, heartbeat 30000, smart pairing 120000 and manual learn and blind
     * pairing 300000 each. The products are computed in int arithmetic, which fits before widening
     * to long.
     */
    public static final long NRC_HEARTBEAT_TIMEOUT          = 30*1000;
    public static final long NRC_SMART_PAIRING_TIMEOUT      = 2*60*1000;
    public static final long NRC_MANUAL_LEARN_TIMEOUT       = 5*60*1000;
    public static final long NRC_BLIND_PAIRING_TIMEOUT      = 5*60*1000;

    public static final long NRC_RESET_PIN                  = 0;
    /**
     * 5*1000 = 5000, on the same millisecond scale as the timeouts.
     */
    public static final long NRC_RESET_DURATION             = 5*1000;

    /**
     * 16*1000*1000 = 16000000; the int product still fits.
     */
    public static final long NRC_SYS_CLOCK                  = 16*1000*1000;

    /**
     * NVRM layout: 1024 bytes in total, 32 for system config (16*2) and 64 for the cipher key,
     * with the rest split into 64-byte protocol slots.
     */
    public static final long NRC_NVRM_SIZE                  = 1024;

    public static final long NRC_NVRM_SYSTEM_CONFIG_SIZE    = 16 * 2;

    public static final long NRC_NVRM_CIPHER_KEY_SIZE       = 64;
    public static final long NRC_NVRM_PROTOCOL_CONFIG_SIZE  = 64;
    /**
     * (1024 - 32 - 64) / 64 = 928 / 64 = 14. Long integer division discards the remaining 32
     * bytes.
     */
    public static final long NRC_NVRM_PROTOCOL_MAX_NUM      = (NRC_NVRM_SIZE
                                                             - NRC_NVRM_SYSTEM_CONFIG_SIZE
                                                             - NRC_NVRM_CIPHER_KEY_SIZE)
                                                             / NRC_NVRM_PROTOCOL_CONFIG_SIZE;
    
    public static final long BT_TX_INTERVAL                 = 1;
    public static final long BT_RX_INTERVAL                 = 1;


    /**
     * Firmware version 0.1, held as separate major and minor numbers.
     */
    public static final long NRC_FW_VER_MAJOR               = 0;
    public static final long NRC_FW_VER_MINOR               = 1;

    //protocol state
    public static final long NRC_STATE_IDLE                 = 0;
    /**
     * Device state codes run consecutively from 0 (NRC_STATE_IDLE) to 9.
     */
    public static final long NRC_STATE_CONNECTED            = 1;
    public static final long NRC_STATE_SLEEP                = 2;
    public static final long NRC_STATE_MANUAL_LEARN_IDLE    = 3;
    public static final long NRC_STATE_SMART_PAIRING_IDLE   = 4;
    public static final long NRC_STATE_BLIND_PAIRING_IDLE   = 5;
    public static final long NRC_STATE_RX_WAIT_SIGNAL       = 6;
    public static final long NRC_STATE_RX_PROC_SIGNAL       = 7;
    public static final long NRC_STATE_TX_IDLE              = 8;
    public static final long NRC_STATE_TX_PROC              = 9;

    /**
     * 0xFF fits the 8-bit cipher field that NRC_OPT_CIPHER_MODE extracts.
     */
    public static final long NRC_OPT_CIPHER_MODE_INVALID    = 0xFF;

    public static final long NRC_OPT_CIPHER_MODE_NONE       = 0;
    
    /**
     * Matches the shift inside NRC_OPT_CRC_MODE.
     */
    public static final long NRC_OPT_CRC_MODE_BIT_SHIFT     = 8;

    public static final long NRC_OPT_CRC_MODE_INVALID       = 0xFF;
    /**
     * CRC mode numbers occupy the 4-bit field at bits 8 to 11 of the header.
     */
    public static final long NRC_OPT_CRC_MODE_NONE          = 0;
    public static final long NRC_OPT_CRC_MODE_CRC8          = 1;
    public static final long NRC_OPT_CRC_MODE_CRC16         = 2;
    public static final long NRC_OPT_CRC_MODE_CRC32         = 3;
    
    /**
     * Matches the shift inside NRC_OPT_TYPE.
     */
    public static final long NRC_OPT_TYPE_BIT_SHIFT         = 12;
    /**
     * Header layout: bits 0-7 hold the cipher mode, bits 8-11 the CRC mode and bits 12-15 the
     * operation type. For header 0x1203: 0x1203 & 0xFF = 3, (0x1203 & 0xF00) >> 8 = 2 (CRC16) and
     * (0x1203 & 0xF000) >> 12 = 1 (GET). Bits above 15 are ignored.
     */
    public static final long NRC_OPT_CIPHER_MODE(long header) {
        return (header & 0xFF) >> 0;
    }
    /**
     * Result range is 0 to 15.
     */
    public static final long NRC_OPT_CRC_MODE(long header) {
        return (header & 0xF00) >> 8;
    }
    /**
     * Result range is 0 to 15.
     */
    public static final long NRC_OPT_TYPE(long header) {
        return (header & 0xF000) >> 12;
    }
    
    public static final long NRC_OPT_TYPE_INVALID           = 0xFF;
    /**
     * Operation types 0 to 7. Each response type is its request type plus 5: SET 0 maps to 5, GET
     * 1 to 6 and ACTION 2 to 7.
     */
    public static final long NRC_OPT_TYPE_SET               = 0;
    public static final long NRC_OPT_TYPE_GET               = 1;
    public static final long NRC_OPT_TYPE_ACTION            = 2;
    public static final long NRC_OPT_TYPE_EVENT             = 3;
    public static final long NRC_OPT_TYPE_HEARTBEAT         = 4;
    public static final long NRC_OPT_TYPE_SET_RESPONSE      = 5;
    public static final long NRC_OPT_TYPE_GET_RESPONSE      = 6;
    public static final long NRC_OPT_TYPE_ACTION_RESPONSE   = 7;


    /**
     * 0x80 = 128, so NRC_OPT_MAX_LEN_1 is 127.
     */
    public static final long NRC_OPT_MAX_LEN                = 0x80;
    public static final long NRC_OPT_MAX_LEN_1              = NRC_OPT_MAX_LEN - 1;
    public static final long NRC_OPT_MIN_LEN                = 8;

    public static final long NRC_OPT_INVALID                = 0;
    public static final long NRC_GET_SET_ACTION_OPT_BODY_LEN= 20;
    

    /**
     * A 32-bit value, filling the 4 bytes given by LEN_MAGICCODE.
     */
    public static final long NRC_OPT_MAGIC_NUM              = 0x59595456;
    /**
     * Vendor, device and sender ids all default to 0.
     */
    public static final long NRC_OPT_VENDOR_ID              = 0;
    
    public static final long NRC_OPT_DEVICE_ID              = 0;
    public static final long NRC_OPT_SENDER_ID              = 0;
    
    /**
     * NRCResponsePackage_Get.decode reads a payload only when the response equals NRC_RESPONSE_OK
     * (0), so any nonzero code here means no payload is decoded.
     */
    public static final long NRC_RESPONSE_OK                = 0;
    public static final long NRC_RESPONSE_OPT_NOT_ALLOWD    = 1;
    public static final long NRC_RESPONSE_INVALID_PARAM     = 2;
    public static final long NRC_RESPONSE_SYS_NOT_INIT      = 3;
    public static final long NRC_RESPONSE_VER_NOT_MATCH     = 4;
    public static final long NRC_RESPONSE_PROTOCOL_NOT_SUPPORT = 5;
    public static final long NRC_RESPONSE_INTERNAL_ERROR    = 6;
    
    public static final long NRC_RX_DONE_SIGNAL_TIMEOUT     = 1500;   // 1.5 sec
    /**
     * 60*1000 = 60000 ms, forty times the 1500 ms done-signal timeout.
     */
    public static final long NRC_RX_WAIT_SIGNAL_TIMEOUT     = 60 * 1000;
    
    // Host Commands
    public static final long HOST_NRC_OPT_CONNECT                               = 0x7000;
    /**
     * Host command codes are grouped by their top hex digit: 0x1xxx sets, 0x4xxx gets, 0x7xxx
     * actions and 0xF000 heartbeat. Several get codes are their set code plus 0x3000, such as
     * SET_CONFIG 0x1000 with GET_CONFIG 0x4000 and SET_GUID 0x1500 with GET_GUID 0x4500.
     */
    public static final long HOST_NRC_OPT_DISCONNECT                            = 0x7001;
    public static final long HOST_NRC_OPT_ABORT                                 = 0x7002;

    /**
     * The reset variants share the 0x71xx range.
     */
    public static final long HOST_NRC_OPT_RESET                                 = 0x7100;
    public static final long HOST_NRC_OPT_RESET_TO_RECOVERY                     = 0x7101;
    public static final long HOST_NRC_OPT_RESET_SETTING                         = 0x7102;
    public static final long HOST_NRC_OPT_RESET_CIPHER_MODE                     = 0x7103;


    public static final long HOST_NRC_OPT_SET_CONFIG                            = 0x1000;
    public static final long HOST_NRC_OPT_SET_CURRENT_PROTOCOL                  = 0x1001;
    public static final long HOST_NRC_OPT_ADD_PROTOCOL                          = 0x1002;
    public static final long HOST_NRC_OPT_REMOVE_PROTOCOL                       = 0x1003;
    public static final long HOST_NRC_OPT_REMOVE_PROTOCOL_BYINDEX               = 0x1004;

    public static final long HOST_NRC_OPT_SET_NAME                              = 0x1101;
    public static final long HOST_NRC_OPT_SET_BT_PIN                            = 0x1100;

    /**
     * Declared int, unlike the surrounding long codes; it widens to long when compared with a
     * long.
     */
    public static final int HOST_NRC_OPT_SET_GUID                               = 0x1500;	

    public static final long HOST_NRC_OPT_SET_CURRENT_CIPHER_MODE               = 0x1200;
    public static final long HOST_NRC_OPT_SET_CIPHER_KEY                        = 0x1201;
    /**
     * Its get counterpart is 0x4110, which is this code plus 0x3100 rather than plus 0x3000.
     */
    public static final long HOST_NRC_OPT_SET_TX_COMB_EXT_DELAY                 = 0x1010;

    public static final long HOST_NRC_OPT_GET_CONFIG                            = 0x4000;
    public static final long HOST_NRC_OPT_GET_VERSION                           = 0x4001;
    public static final long HOST_NRC_OPT_GET_STATUS                            = 0x4002;

    public static final long HOST_NRC_OPT_GET_PROTOCOL_NUM                      = 0x4100;
    public static final long HOST_NRC_OPT_GET_PROTOCOL                          = 0x4101;
    public static final long HOST_NRC_OPT_GET_PROTOCOL_BYINDEX                  = 0x4103;

    public static final long HOST_NRC_OPT_GET_NAME                              = 0x4102;

    public static final int HOST_NRC_OPT_GET_GUID                               = 0x4500;			

    public static final long HOST_NRC_OPT_GET_CIPHER_MODE                       = 0x4200;	
    public static final long HOST_NRC_OPT_GET_TX_COMB_EXT_DELAY                 = 0x4110;

    /**
     * Pairing and learn commands come in start/stop pairs that differ only in the last bit: blind
     * 0x7230/0x7231, smart 0x7220/0x7221 and manual learn 0x7210/0x7211.
     */
    public static final long HOST_NRC_OPT_BLIND_PAIRING_START                   = 0x7230;
    public static final long HOST_NRC_OPT_BLIND_PAIRING_STOP                    = 0x7231;

    public static final long HOST_NRC_OPT_SMART_PAIRING_START                   = 0x7220;
    public static final long HOST_NRC_OPT_SMART_PAIRING_STOP                    = 0x7221;

    public static final long HOST_NRC_OPT_MANUAL_LEARN_START                    = 0x7210;
    public static final long HOST_NRC_OPT_MANUAL_LEARN_STOP                     = 0x7211;

    /**
     * Receive control uses 0x74xx, while transmit control uses 0x73xx.
     */
    public static final long HOST_NRC_OPT_RX_START                              = 0x7400;
    public static final long HOST_NRC_OPT_RX_STOP                               = 0x7401;

    public static final long HOST_NRC_OPT_TX_START                              = 0x7300;
    public static final long HOST_NRC_OPT_TX_STOP                               = 0x7301;

    /**
     * The send variants take the consecutive codes 0x7310 to 0x7313.
     */
    public static final long HOST_NRC_OPT_TX_SEND_NUM                           = 0x7310;
    public static final long HOST_NRC_OPT_TX_SEND_START                         = 0x7311;
    public static final long HOST_NRC_OPT_TX_SEND_STOP                          = 0x7312;
    
    public static final long HOST_NRC_OPT_TX_SEND_COMBO                         = 0x7313;
    /**
     * 0xFFFF lies outside the 0x73xx group and equals MAX_NRC_LEN.
     */
    public static final long HOST_NRC_OPT_TX_SEND_ONCE                          = 0xFFFF;
    
    /**
     * Heartbeat is the only command in the 0xFxxx range.
     */
    public static final long HOST_NRC_OPT_HEARTBEAT                             = 0xF000;






    // Module Events
    public static final long NRC_HOST_EVENT_DEV_STATUS                          = 0xB000;
    /**
     * Module event codes use 0xBxxx: 0xB0xx for device status and print, 0xB100 for received data
     * and 0xB20x for timeout events.
     */
    public static final long NRC_HOST_EVENT_PRINT                               = 0xB001;

    public static final long NRC_HOST_EVENT_RX_DATA                             = 0xB100;

    public static final long NRC_HOST_EVENT_MANUAL_LEARN_TIMEOUT                = 0xB200;
    public static final long NRC_HOST_EVENT_SMART_PAIRING_TIMEOUT               = 0xB201;
    public static final long NRC_HOST_EVENT_BLIND_PAIRING_TIMEOUT               = 0xB202;
    public static final long NRC_HOST_EVENT_RX_WAIT_SIGNAL_TIMEOUT              = 0xB203;
    public static final long NRC_HOST_EVENT_RX_TIMEOUT                          = 0xB204;


    public static final long NRC_TX_MODE_SEND_ONCE                              = 0;
    public static final long NRC_TX_MODE_SEND_NUM                               = 1;
    public static final long NRC_TX_MODE_SEND_CONTINUED                         = 2;
    // Tx data min length
    public static final long NRC_TX_OPT_MIN_LEN                                 = 6;

    // protocol
    public static final long NRC_TX_PROTOCOL_RAW                                = 2;
    /**
     * Encoding family numbers run 0 to 2. The PDE_ and BP_ code-format lists below each number
     * their entries from 0 (unknown).
     */
    public static final long NRC_TX_PROTOCOL_PULSE_DISTANCE_ENCODING            = 0;
    public static final long NRC_TX_PROTOCOL_BIPHASE_ENCODING                   = 1;

    /**
     * Flags are bits 0 to 8 of a protocol flags word. For example, a word of 0x0046 sets
     * HAS_STARTER (0x02), HAS_TRAIL (0x04) and HAS_REPEAT_CODE (0x40).
     */
    public static final long NRC_TX_PROTOCOL_BIT_MASK_BIT_ORDER                 = (0x0001 << 0);
    public static final long NRC_TX_PROTOCOL_BIT_MASK_HAS_STARTER               = (0x0001 << 1);  //0:empty, 1:exist
    public static final long NRC_TX_PROTOCOL_BIT_MASK_HAS_TRAIL                 = (0x0001 << 2);
    public static final long NRC_TX_PROTOCOL_BIT_MASK_HAS_SPACE                 = (0x0001 << 3);
    public static final long NRC_TX_PROTOCOL_BIT_MASK_HAS_PRE_DATA              = (0x0001 << 4);
    public static final long NRC_TX_PROTOCOL_BIT_MASK_HAS_POST_DATA             = (0x0001 << 5);
    public static final long NRC_TX_PROTOCOL_BIT_MASK_HAS_REPEAT_CODE           = (0x0001 << 6);
    public static final long NRC_TX_PROTOCOL_BIT_MASK_HAS_CODE_INTERVAL         = (0x0001 << 7);
    /**
     * At 0x100 this is the only flag above the low byte, so the flags word needs at least 9 bits.
     */
    public static final long NRC_TX_PROTOCOL_BIT_MASK_HAS_REPEAT_CODE_INTERVAL  = (0x0001 << 8);
    
    
    /**
     * These are the bit 14 and bit 15 flags of a 16-bit signal word; several masks below share
     * 0x8000.
     */
    public static final long NRC_TX_SIGNAL_DATA_TIME_UNIT_BIT_MASK              = 0x4000;
    public static final long NRC_TX_SIGNAL_DATA_TYPE_BIT_MASK                   = 0x8000;
    
    public static final long NRC_TX_REPEAT_CODE_SIGNAL_TYPE_BIT_MASK            = 0x8000;
    public static final long NRC_TX_STARTER_SIGNAL_TYPE_BIT_MASK                = 0x8000;

    // raw data
    public static final long NRC_TX_RAW_DATA_BIT_MASK                           = 0x3FFF;
    /**
     * Raw entries split a 16-bit word: the low 14 bits (0x3FFF) hold the value, bit 14 the unit
     * flag and bit 15 the type flag. For example, 0xC123 gives value 0x0123 = 291 with both flag
     * bits set.
     */
    public static final long NRC_TX_RAW_DATA_UNIT_BIT_MASK                      = 0x4000;
    public static final long NRC_TX_RAW_DATA_TYPE_BIT_MASK                      = 0x8000;

    // protocol core
    public static final long NRC_TX_PROTOCOL_PDE_SPACE_SIGNAL_LEN               = 2;
    /**
     * Per-part signal counts for pulse distance encoding: starter 3, space 2 and repeat code 2.
     */
    public static final long NRC_TX_PROTOCOL_PDE_STARTER_SIGNAL_LEN             = 3;
    public static final long NRC_TX_PROTOCOL_PDE_REPEAT_CODE_SIGNAL_LEN         = 2;

    // CODE format
    public static final long NRC_TX_PROTOCOL_PDE_UNKNOWN                        = 0;
    /**
     * Pulse distance code formats are numbered from 0; the value 4 is not assigned.
     */
    public static final long NRC_TX_PROTOCOL_PDE_NEC_GENERIC                    = 1;
    public static final long NRC_TX_PROTOCOL_PDE_NEC_PULSE                      = 2;
    public static final long NRC_TX_PROTOCOL_PDE_NEC_SHORT_PULSE                = 3;

    public static final long NRC_TX_PROTOCOL_PDE_SONY_SIRC_12BIT                = 5;
    public static final long NRC_TX_PROTOCOL_PDE_SONY_SIRC_15BIT                = 6;
    public static final long NRC_TX_PROTOCOL_PDE_SONY_SIRC_20BIT                = 7;

    public static final long NRC_TX_PROTOCOL_PDE_SAMSUNG                        = 8;
    public static final long NRC_TX_PROTOCOL_PDE_SANYO                          = 9;
    public static final long NRC_TX_PROTOCOL_PDE_SHARP                          = 10;
    public static final long NRC_TX_PROTOCOL_PDE_PANASONIC_22BIT_EU             = 11;
    public static final long NRC_TX_PROTOCOL_PDE_PANASONIC_22BIT_US             = 12;
    public static final long NRC_TX_PROTOCOL_PDE_PANASONIC_48BIT                = 13;
    public static final long NRC_TX_PROTOCOL_PDE_JVC                            = 14;
    public static final long NRC_TX_PROTOCOL_PDE_MITSUBISHI_DAWOO               = 15;
    public static final long NRC_TX_PROTOCOL_PDE_RCA                            = 16;


    /**
     * Biphase code formats are numbered separately from the pulse distance list, so their values
     * overlap; for example, 1 is both NEC generic and RC5X.
     */
    public static final long NRC_TX_PROTOCOL_BP_UNKNOWN                         = 0;
    public static final long NRC_TX_PROTOCOL_BP_RC5X                            = 1;
    public static final long NRC_TX_PROTOCOL_BP_RC6                             = 2;


    // NRC Defined Default Values
    public static final short   UNINITIALIZED_SHORT                             = (short)0xCCCC;
    /**
     * Sentinel fill values mark fields that are not yet set. UNINITIALIZED_BYTE is (byte)0xCC =
     * -52, and masked with 0xFF it gives 204, the value the response getters return when a payload
     * is missing. 0xCCCCCCCC does not fit int's positive range, so this int is negative.
     */
    public static final int     UNINITIALIZED_INT                               = 0xCCCCCCCC;
    /**
     * NRCResponsePackage_Get starts payloadLength and crcValue at this value.
     */
    public static final long    UNINITIALIZED_LONG                              = -858996736L;
    public static final byte    UNINITIALIZED_BYTE                              = (byte)0xCC;

    // Serial
    public static final long NRC_SERIAL_PORT_BAUDRATE                           = 115200;

}
