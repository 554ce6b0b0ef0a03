package com.xiaomi.mipicks.openstore.core.bean

/**
 * The CODE_ values are response codes, and 0 means success. Codes 1000 and above are outside the
 * IPC range.
 */
const val CODE_SUCCESS = 0

//Message is null
const val CODE_MSG_ISNULL = 1

//IPC client disconnected
const val CODE_IPC_CLIENT_DISCONNECT = 2

//IPC server disconnected
const val CODE_IPC_SERVER_DISCONNECT = 3

//IPC system call is null
const val CODE_IPC_SYSTEM_CALL_IS_NULL = 4

//Client process disconnected
const val CODE_DISCONNECT_CLIENT_PROCESS = 5

//process Exception
const val CODE_PROCESS_EXCEPTION = 6

//GA Bind Server Failed
const val CODE_GA_BIND_SERVER_ERROR = 7

//Self disconnect
const val CODE_SELF_DISCONNECT = 8

//Message is Exception
const val CODE_MSG_IS_EXCEPTION = 20


//Unreliable app
const val CODE_UNRELIABLE_APP = 1000

//Privacy Statement Not Agreed
const val CODE_PRIVACY_NOT_AGREED = 1001

const val CODE_PARSE_JSON_EXCEPTION = 100

const val CODE_PARSE_BUSINESS_JSON_EXCEPTION = 101

/**
 * The VERSION_CODE_ values are a separate set. 0 means success and the other values are negative.
 */
const val VERSION_CODE_UNKNOWN = -1

const val VERSION_CODE_SUCCESS = 0

const val VERSION_CODE_ISA_NEED_UPDATED = -2

const val VERSION_CODE_IAS_IS_LOWEST = -3
