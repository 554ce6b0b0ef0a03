package com.xiaomi.market.h52native.base.data

// The detail bean's nested server blocks (extra data, intl benefit, report params). The bean takes
// them as constructor arguments only and keeps none of them, so they carry no members here.
class DataModelA

class DataModelB

class DataModelC
