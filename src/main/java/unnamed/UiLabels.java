/*
 * Maps an integer key to a fixed Chinese display string for a securities client's screens: product
 * and contact captions, login, market lists, quote columns, charts, news, order entry, trading
 * account, bank transfer and fund operations. All the work happens in one call: a switch on the
 * key assigns exactly one literal to a local variable, breaks, and the single return hands it
 * back. Nothing is stored between calls, so lookups may come in any order and the same key always
 * yields the same text. Keys run without gaps from 0 to 297, and any other key gets the initial
 * value.
 */
package unnamed;

/**
 * Overrides getString from StringProvider to supply this label set. It declares no fields, so one
 * instance can serve any number of lookups.
 */
class UiLabels extends StringProvider {
  @Override
  public String getString(int key) {
    // Default result. A key with no case below, such as -1 or 298, leaves this value untouched and
    // it is returned as is, so the method never returns null.
    String res = "";
    
    // Every case assigns and then breaks. Without the break, control would run on into the
    // following cases, and res would end up holding the text of the last case reached rather than
    // the one for the key.
    switch (key) {
      // Keys 0 to 6 are colon-ended captions for product, version, server, current user, microblog
      // account, phone and web address.
      case 0:
        res = "产品名:";
        break;
      case 1:
        res = "版本号:";
        break;
      case 2:
        res = "服务器:";
        break;
      case 3:
        res = "当前用户:";
        break;
      case 4:
        res = "微博帐号:";
        break;
      case 5:
        res = "电话:";
        break;
      case 6:
        res = "网址:";
        break;
      case 7:
        res = "示例应用";
        break;
      case 8:
        res = "主站";
        break;
      case 9:
        res = "信息";
        break;
      case 10:
        res = "本地自选股";
        break;
      // Keys 11 and 12 are prompts about syncing the watchlist with the PC side. Key 21 is the
      // matching cancel action and key 138 the bare sync word.
      case 11:
        res = "帐号已同步点击此处设置";
        break;
      case 12:
        res = "点击此处与PC端同步自选股";
        break;
      case 13:
        res = "软件使用协议";
        break;
      case 14:
        res = "同意(我已阅读)";
        break;
      // Agreement body text. Each of its two paragraphs begins with eight spaces, and an embedded
      // \n separates them, so it only keeps this layout where the display honours leading spaces
      // and line breaks.
      case 15:
        res = "        示例集团力求使所有的数据真实准确，但不对此作出任何承诺。示例集团不对投资者的投资结果拥有权力亦不承担任何责任。\n        使用示例集团移动终端所产生的数据流量费用由运营商收取，此费用与示例集团无关，示例集团对该费用不承担任何责任，建议使用数据流量包月套餐，详情请咨询当地运营商。";
        break;
      case 16:
        res = "        请确认您是示例终端用户并已经与手机绑定";
        break;
      // Keys 17 to 23 serve the login form. Key 17 and key 197 return the same word, but they are
      // separate keys, so editing one leaves the other unchanged.
      case 17:
        res = "登录";
        break;
      case 18:
        res = "用户名:";
        break;
      case 19:
        res = "密码:";
        break;
      case 20:
        res = "记住密码";
        break;
      // The text ends with a space, which callers receive as part of the label.
      case 21:
        res = "取消同步 ";
        break;
      case 22:
        res = "注册";
        break; 
      case 23:
        res = "如果您还没有示例终端帐号，或者还未与手机绑定，或者忘记密码，请点击";
        break; 
      case 24:
        res = "代码或简拼";
        break;
      // Keys 25 to 52 name market sections and board lists: index groups, A- and B-share lists,
      // growth boards, funds, futures exchanges, Hong Kong lists and overseas constituent lists.
      case 25:
        res = "市场行情";
        break; 
      case 26:
        res = "新闻快报";
        break; 
      case 27:
        res = "市场表现";
        break;
      case 28:
        res = "品种涨跌";
        break; 
      case 29:
        res = "个股新闻";
        break; 
      case 30:
        res = "沪深股指";
        break; 
      case 31:
        res = "行业涨跌";
        break;
      case 32:
        res = "概念板块";
        break; 
      case 33:
        // Like key 21, this text carries a trailing space, which is returned verbatim.
        res = "香港股指 ";
        break;
      case 34:
        res = "全球股指";
        break; 
      case 35:
        res = "全球商品";
        break;
      case 36:
        res = "全部A股";
        break; 
      case 37:
        res = "上证A股";
        break; 
      case 38:
        res = "深证A股";
        break;  
      case 39:
        res = "全部B股";
        break;
      case 40:
        res = "中小板";
        break;
      case 41:
        res = "创业板";
        break;
      case 42:
        res = "沪深基金";
        break;
      case 43:
        res = "ETF基金";
        break; 
      case 44:
        res = "中金期指";
        break;
      case 45:
        res = "上海期货";
        break;
      case 46:
        res = "大连商品"; 
        break;
      case 47:
        res = "郑州商品";
        break; 
      case 48:
        res = "恒指成份";
        break;
      case 49:
        res = "全部港股";
        break;
      case 50:
        res = "标普500成份股";
        break;
      case 51:
        res = "富时100成份股";
        break;
      case 52:
        res = "中国概念股";
        break;
      case 53:
        res = "名称";
        break;
      // Keys 53 to 65 are quote-table column headers: name, code, price, percent change, change,
      // turnover, volume, previous close, open, high, low, 5-day change and year-to-date change.
      case 54:
        res = "代码";
        break;
      case 55:
        res = "现价";
        break;
      case 56:
        res = "涨跌幅";
        break;
      case 57:
        res = "涨跌";
        break;
      case 58:
        res = "成交金额";
        break;
      case 59:
        res = "成交量";
        break;
      case 60:
        res = "昨收";
        break;
      case 61:
        res = "今开";
        break;
      case 62:
        res = "最高";
        break;
      case 63:
        res = "最低";
        break;
      case 64:
        res = "5日涨幅";
        break;
      case 65:
        res = "年初至今"; 
        break;
      // Keys 66 to 70 are bid levels one to five and keys 71 to 75 the matching ask levels. Level
      // n's bid key is 65 + n and its ask key is 70 + n, so level 3 gives 68 and 73.
      case 66:
        res = "买一";
        break; 
      case 67:
        res = "买二";
        break;
      case 68:
        res = "买三";
        break;
      case 69:
        res = "买四";
        break;
      case 70:
        res = "买五";
        break;
      case 71:
        res = "卖一";
        break;
      case 72:
        res = "卖二";
        break;
      case 73:
        res = "卖三";
        break;
      case 74:
        res = "卖四";
        break;
      case 75:
        res = "卖五";
        break;
      case 76:
        res = "编辑自选股";
        break;
      case 77:
        res = "完成";
        break;
      case 78:
        res = "返回";
        break;        
      // Keys 79 to 89 label chart views and periods: intraday, candlestick, news, announcements,
      // profile, the four minute periods, weekly and indicators. The daily period sits apart at
      // key 188.
      case 79:
        res = "分时线";
        break;
      case 80:
        res = "K线"; 
        break;
      case 81:
        res = "新闻";
        break;
      case 82:
        res = "公司公告";
        break;
      case 83:
        res = "简介";
        break;
      case 84:
        res = "5分钟";
        break;
      case 85:
        res = "10分钟";
        break;
      case 86:
        res = "30分钟";
        break;
      case 87:
        res = "60分钟";
        break;
      case 88:
        res = "周线";
        break;
      case 89:
        res = "指标";
        break;
      // Keys 90 to 100 are news category titles.
      case 90:
        res = "陆家嘴早餐"; 
        break;
      case 91:
        res = "股市要闻";
        break;
      case 92:
        res = "个股新闻";
        break;
      case 93:
        res = "宏观经济";
        break;
      case 94:
        res = "产业经济";
        break;
      case 95:
        res = "基金投资";
        break;
      case 96:
        res = "期货投资";
        break;
      case 97:
        res = "黄金外汇";
        break;
      case 98:
        res = "债券投资";
        break;
      case 99:
        res = "理财信息";
        break;
      case 100:
        res = "股权交易";
        break; 
      // Key 101 and key 109 return the same text, so either key may be used by a caller.
      case 101:
        res = "总市值";
        break; 
      case 102:
        res = "均价";
        break;
      case 103:
        res = "委比";
        break;
      case 104:
        res = "市盈率10A";
        break;
      case 105:
        res = "市盈率11E";
        break;
      case 106:
        res = "市净率mrq";
        break;
      case 107:
        res = "EPS11E";
        break;
      case 108:
        res = "流通市值";
        break;
      case 109:
        res = "总市值";
        break;
      case 110:
        res = "关于我们";
        break;
      case 111:
        res = "无用户";
        break;
      case 112:
        res = "未绑定";
        break;
      case 113:
        res = "确定";
        break;
      case 114:
        res = "取消";
        break;
      case 115:
        res = "栏目排序";
        break; 
      case 116:
        res = "转发";
        break;
      case 117:
        res = "邮件";
        break;
      case 118:
        res = "新浪微博";
        break;      
      // Keys 119 to 124 repeat or shorten earlier captions under new keys. Key 119 matches 273 and
      // key 120 matches 209.
      case 119:
        res="股票代码";
        break;
      case 120:
        res="股票名称";
        break;
      case 121:
        res="量比";
        break;
      case 122:
        res="换手率";
        break;
      case 123:
        res="市盈率"; 
        break;
      case 124:
        res="开盘";
        break;
      case 125:
        // Keys 125 and 126 add the two exchange B-share lists beside the combined list at key 39.
        res = "上证B股";
        break; 
      case 126:
        res = "深圳B股";
        break; 
      case 127:
        res = "金额";
        break;
      case 128:
        res = "总量";
        break;
      case 129:
        res = "添加自选股";
        break;
      case 130:
        res = "无股票记录";
        break;
      case 131:
        res = "全球汇市";
        break;
      
      // This label starts with a space that is part of the returned text.
      case 132:
        res = " 上一页";
        break;
      case 133:
        res = "资讯";
        break;
      case 134:
        res = "选择板块";
        break;
      case 135:
        res = "换手";
        break;
      case 136:
        res = "市盈";
        break;
      case 137:
        res = "涨幅";
        break;
      case 138:
        res = "同步";
        break;
      case 139:
        res = "取消绑定";
        break;
      case 140:
        res = "是否打开链接";
        break; 
      case 141:
        res = "正在请求数据...";
        break; 
      case 142:
        res = "暂无数据";
        break;
      case 143:
        res = "发送";
        break;
      case 144:
        res = "新闻资讯";
        break;
      
      // Keys 145 to 187 cover order entry: trade titles and directions, order states, detail
      // captions, available cash and quantity, validation messages and submission results.
      case 145:
        res = "证券买入";
        break;
      case 146:
        res = "证券卖出";
        break;
      case 147:
        res = "撤单";
        break;
      case 148:
        res = "买入";
        break;
      case 149:
        res = "卖出";
        break;
      // Keys 150 to 157 are order states, from reported and partly or fully filled through
      // cancelled, rejected and not yet reported. Key 158 is the text for an unrecognised order
      // type.
      case 150:
        res = "已报";
        break;
      case 151:
        res = "部分成交";
        break;
      case 152:
        res = "全部成交";
        break;
      case 153:
        res = "已撤单";
        break;
      case 154:
        res = "撤单已发";
        break;
      case 155:
        res = "废单";
        break;
      case 156:
        res = "未报";
        break;
      case 157:
        res = "待报";
        break;
      case 158:
        res = "未知委托类型";
        break;
      case 159:
        res = "请输入股票代码";
        break;
      case 160:
        res = "方向:";
        break;
      case 161:
        res = "委托价格:";
        break;
      case 162:
        res = "委托时间:";
        break;
      case 163:
        res = "委托数量:";
        break;
      case 164:
        res = "委托状态:";
        break;
      case 165:
        res = "买入价格";
        break;
      case 166:
        res = "买入数量";
        break;
      
      case 167:
        res = "可用资金";
        break;
      case 168:
        res = "可买数量";
        break;
      case 169:
        res = "可卖数量";
        break;
      case 170:
        res = "卖出价格"; 
        break;
      case 171:
        res = "卖出数量"; 
        break;
      case 172:
        res = "提示";
        break;
      case 173:
        res = "数量";
        break;
      case 174:
        res = "价格";
        break;
      case 175:
        res = "委托买入";
        break;
      case 176:
        res = "委托卖出";
        break;
      case 177:
        res = "请输入价格";
        break;
      case 178:
        res = "请输入数量";
        break;
      case 179:
        // Keys 179 to 183 are only message texts for zero, negative and non-multiple-of-100
        // inputs. This method performs no check itself.
        res = "价格不能为0";
        break;
      case 180:
        res = "数量不能为0";
        break;
      case 181:
        res = "价格不能为负";
        break;
      case 182:
        res = "数量不能为负";
        break;
      case 183:
        res = "数量必须为100的倍数";
        break; 
      case 184:
        res = "撤单成功";
        break;  
      case 185:
        res = "委托成功";
        break;
      case 186:
        res = "委托失败";
        break;
      case 187:
        res = "委托单号";
        break;
      case 188:
        res = "日线";
        break;
      // Keys 189 to 208 follow the trading-account setup: welcome, configure, broker, region,
      // branch, login method, account and password fields with their prompts, then next step.
      case 189:
        res = "欢迎使用交易功能";
        break;
      case 190:
        res = "配置您的账号";
        break;
      case 191:
        res = "交易账号登录";
        break;
      case 192:
        res = "营业部";
        break;
      case 193:
        res = "登录方式";
        break;
      case 194:
        res = "资金账号";
        break;
      case 195:
        res = "记住账号";
        break;
      case 196:
        res = "交易密码";
        break;
      case 197:
        res = "登录";
        break;
      case 198:
        res = "请输入您的账号";
        break;
      case 199:
        res = "请输入您的密码";
        break;
      // Keys 200 to 202 repeat the texts of keys 121, 128 and 127 under new keys.
      case 200:
        res = "量比";
        break;
      case 201:
        res = "总量";
        break;
      case 202:
        res = "金额";
        break;
      case 203:
        res = "选择券商";
        break;
      case 204:
        res = "选择区域";
        break;
      case 205:
        res = "选择营业部";
        break;
      case 206:
        res = "选择登录方式";
        break;
      case 207:
        res = "账号信息";
        break;
      case 208:
        res = "下一步";
        break;
      case 209:
        res = "股票名称";
        break;
      // Keys 210 to 217 are holdings-table headers and row actions. Keys 216 and 217 equal keys
      // 148 and 149.
      case 210:
        res = "可卖";
        break;
      case 211:
        res = "成本价";
        break;
      case 212:
        res = "浮动盈亏";
        break;
      case 213:
        res = "盈亏比例";
        break;
      case 214:
        res = "市值";
        break;
      case 215:
        res = "操作";
        break;
      case 216:
        res = "买入";
        break;
      case 217:
        res = "卖出";
        break;
      // Keys 218 to 220 are currency names. Keys 219 and 220 have runs of spaces between their two
      // characters, and those spaces are returned verbatim.
      case 218:
        res = "人民币";
        break; 
      case 219:
        res = "美   元";
        break;
      case 220:
        res = "港   元";
        break; 
      // Keys 221 to 225 label an account summary: balance, available, market value, assets and
      // profit or loss.
      case 221:
        res = "余额";
        break;
      case 222:
        res = "可用";
        break;
      case 223:
        res = "市值";
        break;
      case 224:
        res = "资产";
        break;
      case 225:
        res = "盈亏";
        break;
      case 226:
        res = "买入股票";
        break;
      case 227:
        res = "我的账号";
        break;  
      case 228:
        res = "当前券商";
        break;
      case 229:
        res = "登出";
        break;
      case 230:
        res = "更换账户";
        break; 
      case 231:
        res = "数据为空";
        break; 
      // Keys 232 to 250 serve order and trade queries: today's and historical orders and trades,
      // the transfer-query menu entries, and their column headers.
      case 232:
        res = "今日委托";
        break;
      case 233:
        res = "历史委托";
        break;
      case 234:
        res = "今日成交";
        break;
      case 235:
        res = "历史成交";
        break;
      // Keys 236 to 268 serve bank-securities transfer: menu entries, the two transfer directions,
      // bank choice, the bank and broker passwords, amount, record columns, prompts and the
      // success message.
      case 236:
        res = "银证转账";
        break; 
      case 237:
        res = "转账查询";
        break;
      case 238:
        res = "买卖";
        break;
      case 239:
        res = "委托价格";
        break;
      case 240:
        res = "委托数量";
        break;
      case 241:
        res = "成交价格";
        break;
      case 242:
        res = "成交数量";
        break;
      case 243:
        res = "委托状态";
        break;
      case 244:
        res = "委托时间";
        break;
      case 245:
        res = "日期";
        break;  
      case 246:
        res = "时间";
        break;
      case 247:
        res = "成交金额";
        break;
      case 248:
        res = "名称";
        break;
      case 249:
        res = "税费";
        break; 
      case 250:
        res = "实际收付";
        break; 
      case 251:
        res = "银行转证券";
        break; 
      case 252:
        res = "证券转银行"; 
        break;
      // Like key 256, this label has spaces between its characters, and they form part of the
      // returned text.
      case 253:
        res = "选   择  银  行"; 
        break;
      case 254:
        res = "银行账号密码";  
        break;
      case 255:
        res = "券商账号密码";    
        break; 
      case 256:
        res = "转   账  金  额";
        break; 
      case 257:
        res = "银行名称";
        break; 
      case 258:
        res = "银行代码";
        break; 
      case 259:
        res = "流水号";
        break; 
      case 260:
        res = "转账类别";
        break; 
      case 261:
        res = "选择银行";
        break; 
      case 262:
        res = "请选择银行"; 
        break;
      case 263:
        res = "请输入银行密码"; 
        break;
      case 264:
        res = "请输入证劵密码";  
        break;
      case 265:
        res = "请输入正确的金额";    
          break; 
      case 266:
        res = "转账成功";
        break; 
      // Keys 267 and 268 are a second wording of the two transfer directions at keys 251 and 252.
      case 267:
        res = "卡到保证金";
        break; 
      case 268:
        res = "保证金到卡";
        break; 
      // Keys 269 to 272 are error texts for quantities above the available limit, a broker branch
      // already in the list, and an invalid price or quantity.
      case 269:
        res = "买入数量大于可买数量";
        break; 
      case 270:
        res = "卖出数量大于可卖数量";
        break; 
      case 271:
        res = "所选券商营业部已在自选列表";
        break; 
      case 272:
        res = "请输入正确的价格或数量";
        break; 
      case 273:
        res = "股票代码";
        break; 
      case 274:
        res = "最新价";
        break; 
      // Keys 273 to 279 label fee details and order-entry captions: code, latest price,
      // commission, stamp duty, transfer fee, order entry and order number.
      case 275:
        res = "佣金";
        break; 
      case 276:
        res = "印花税";
        break; 
      case 277:
        res = "过户费";
        break; 
      case 278:
        res = "委托交易";
        break; 
      case 279:
        res = "委托编号";
        break; 
      
      // Keys 280 and 281 are the session-timeout message and the in-progress notice shown while an
      // order request is handled.
      case 280:
        res = "您长时间未进行交易操作,请重新登录";
        break; 
      case 281:
        res = "委托交易请求正在处理,请稍候...";
        break; 
        
      case 282:
        res = "微博绑定";
        break; 
        
      // Keys 283 to 297 cover fund operations. Keys 283 to 285 are titles for redemption,
      // subscription and purchase, and keys 286 to 288 are the short verbs in the same order, so
      // each verb key is its title key + 3, for example 284 to 287.
      case 283:
        res = "基金赎回";
        break;
      case 284:
        res = "基金认购";
        break;
      case 285:
        res = "基金申购";
        break;  
        
      case 286:
        res = "赎回";
        break;
      case 287:
        res = "认购";
        break;
      case 288:
        res = "申购";
        break; 
        
      case 289:
        // Keys 289 to 297 are fund captions and prompts: company, net value, redeemable and
        // requested units, amounts, fee mode and fund code.
        res = "基金公司:";
        break;
      case 290:
        res = "基金净值:";
        break;
      case 291:
        res = "赎回份额";
        break; 
        
      case 292:
        res = "认购金额";
        break;
      case 293:
        res = "申购金额";
        break;
      case 294:
        res = "收费方式";
        break;
        
      case 295:
        res = "基金代码";
        break;
      case 296:
        res = "请输入基金代码";
        break;
      case 297:
        res = "可赎份额";
        break;
          
    }
    
    // Single exit point. Every case reaches it through break, so a new key needs its own case and
    // break inside the switch, or it falls back to the default set before the switch.
    return res;
  }
}
