#!/usr/bin/env python3
"""Stand-in for the shop's server, which can't be had: a small working replacement.

Serves the site's pages (a home page whose links cover every route of the app's router), the
JSON routes that the app's *NetworkData classes post to (Api/<Module>/<action>, form-encoded,
answered as {"status": 1 or 0, "msg": ..., ...}), and an image for any image path. All state
(users, carts, orders, addresses, comments, uploads) lives in memory, seeded from data.json.
It listens on 127.0.0.1 at the port that src/main/res/raw/base_url names.

Start by hand: python3 stubs/server.py            (Ctrl-C stops it)
Options: --watch-stdin  exit when standard input closes (the tests start it this way)
POST /__reset puts the seed data back (for tests).
"""
import base64, copy, json, os, struct, sys, threading, time, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
BASE_URL = open(os.path.join(HERE, "..", "src", "main", "res", "raw", "base_url")).read().strip()
PORT = urlparse(BASE_URL).port

SEED = json.load(open(os.path.join(HERE, "data.json"), encoding="utf-8"))
STATE = {}
LOCK = threading.Lock()
ROUTES = {}      # "Module/action" -> function(params) returning a dict
PAGES = {}       # site page path ("" for home) -> function(query) returning HTML


def reset():
    STATE.clear()
    STATE.update(copy.deepcopy(SEED))
    STATE["uploads"] = {}


def route(name):
    def register(fn):
        ROUTES[name] = fn
        return fn
    return register


def page(name):
    def register(fn):
        PAGES[name] = fn
        return fn
    return register


def ok(**fields):
    return dict(status=1, msg="ok", **fields)


def fail(msg):
    return {"status": 0, "msg": msg}


def png(rgb, w=64, h=64):
    raw = b"".join(b"\0" + bytes(rgb) * w for _ in range(h))
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


IMAGE_TYPES = {".png": "image/png", ".jpg": "image/jpeg", ".jpeg": "image/jpeg", ".gif": "image/gif"}

PAGE = 10


def page_of(items, params):
    # A list screen sends only "rows", the count it will hold (10, then what it holds plus rows:
    # 20, 40 ...), and the server answers the first rows items, which replace what it holds.
    rows = int(params.get("rows") or PAGE)
    return items[:rows]


# ---- site settings (Api/Navigation/...) and the site's pages: home, Pages/index, Map/index ----
# STATE["site"]: {"status", "domain", "is_article_comment"}; STATE["home"]: the home page's title,
# bar colours (rgb), the shop's address and geo: link, and the "pages" shown by Pages/index.


@route("Navigation/webset")
def navigation_webset(params):
    site = STATE["site"]
    if site["status"] != 1:
        return fail("the site is closed")
    # an empty domain in the data file means the address this server listens on
    return ok(domain=site["domain"] or BASE_URL, is_article_comment=site["is_article_comment"])


def home_q(text):
    # percent-encodes a query value
    return "".join(chr(b) if chr(b).isalnum() and b < 128 or chr(b) in "-._~" else "%%%02X" % b
                   for b in str(text).encode("utf-8"))


def home_html(title, body):
    h = STATE["home"]
    # a small $ so that the app's injected jQuery calls ($(sel).css(...), removeClass) work here
    return ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>%s</title>"
            "<meta name='viewport' content='width=device-width'><script>function $(s){var e=document"
            ".querySelector(s);return{css:function(p){return e?getComputedStyle(e).getPropertyValue(p):''},"
            "removeClass:function(){}}}</script></head><body style='margin:0'>"
            "<header class='top' style='background-color:rgb(%d,%d,%d);padding:12px'>"
            "<h1 class='hTitle' style='color:rgb(%d,%d,%d);margin:0;font-size:20px'>%s</h1></header>"
            "<main style='padding:12px'>%s</main></body></html>"
            % ((title,) + tuple(h["bar_color"]) + tuple(h["title_color"]) + (title, body)))


def home_links(items):
    return "<ul>%s</ul>" % "".join("<li><a href='%s'>%s</a></li>" % (href, text) for href, text in items)


@page("")
def home_page(query):
    h = STATE["home"]
    cats = [c for c in STATE.get("product_categories", []) if c["pid"] == 0]
    products = STATE.get("products", [])
    articles = STATE.get("articles", [])
    items = []
    for c in cats:
        items.append(("Product/index?cate_id=%d&title=%s" % (c["id"], home_q(c["name"])), c["name"]))
    items.append(("Product/lists?cate_id=0&title=%s" % home_q("All products"), "All products"))
    for p in products[:2]:
        items += [("Product/detail?id=%s" % p["id"], p["name"]),
                  ("Product/comment?id=%s" % p["id"], "Comments on " + p["name"]),
                  ("Product/buy?id=%s" % p["id"], "Buy " + p["name"])]
    items += [("Cart/index", "Shopping cart"), ("Member/index", "Member centre")]
    for cid in sorted({str(a["cid"]) for a in articles}):
        items.append(("Article/index?cid=%s&title=%s" % (cid, home_q("News " + cid)), "News " + cid))
    for a in articles[:2]:
        items.append(("Article/detail?id=%s" % a["id"], a["title"]))
    for pg in h["pages"]:
        items.append(("Pages/index?id=%d" % pg["id"], pg["title"]))
    delivery = h["pages"][-1]
    items += [("Links/index?url=%s&title=%s" % (home_q("%sPages/index?id=%d" % (BASE_URL, delivery["id"])),
                                                home_q(delivery["title"])), delivery["title"] + " (link browser)"),
              ("Map/index?address=%s" % home_q(h["address"]), "Find us")]
    return home_html(h["title"], home_links((BASE_URL + href, text) for href, text in items))


@page("Pages/index")
def pages_page(query):
    for pg in STATE["home"]["pages"]:
        if str(pg["id"]) == query.get("id", "").strip():
            return home_html(pg["title"], "<p>%s</p>" % pg["content"])
    return None


@page("Map/index")
def map_page(query):
    h = STATE["home"]
    return home_html(h["address"], "<p><img src='%sUploads/map.png' width='100%%'></p><p><a href='%s'>%s</a></p>"
                     % (BASE_URL, h["geo"], h["address"]))


# ---- User: log in, register, password, profile, avatar (STATE["users"], STATE["uploads"]) ----


def user_by(key, value):
    return next((u for u in STATE["users"] if value and str(u.get(key)) == value), None)


@route("User/login")
def user_login(params):
    user = user_by("username", params["username"])
    if user is None or user["password"] != params["password"]:
        return fail("wrong user name or password")
    if not user.get("member_auth"):  # the token the avatar upload is sent with
        user["member_auth"] = "%s%08x" % (user["uid"], zlib.crc32(("%s:%s" % (user["uid"], time.time())).encode()))
    return ok(**{k: v for k, v in user.items() if k != "password"})


@route("User/register")
def user_register(params):
    name, password = params["username"].strip(), params["password"]
    if not name or not password or password != params["repassword"]:
        return fail("incomplete form")
    if user_by("username", name):
        return fail("the name is taken")
    uid = str(max([int(u["uid"]) for u in STATE["users"]] + [0]) + 1)
    user = {k: "" for k in STATE["users"][0]} if STATE["users"] else {}
    user.update(uid=uid, username=name, password=password, phone=params["phone"], email=params["email"],
                sex="0", commissions="0", levelv="1")
    STATE["users"].append(user)
    return ok(uid=uid)


@route("User/password")
def user_password(params):
    user = user_by("uid", params["uid"])
    if user is None or user["password"] != params["oldpassword"]:
        return fail("wrong password")
    if not params["newpassword"]:
        return fail("empty password")
    user["password"] = params["newpassword"]
    return ok()


@route("User/edit")
def user_edit(params):
    user = user_by("uid", params["uid"])
    if user is None:
        return fail("no such user")
    # the birthday comes as seconds; the photo changes only by upload
    user["birthday"] = int(params["birthday"])
    for key in ("realname", "sex", "province", "city", "zone", "address"):
        user[key] = params.get(key, user.get(key, ""))
    return ok()


@route("User/upload")
def user_upload(params):
    user = user_by("member_auth", params.get("member_auth", ""))
    if user is None:
        return fail("not logged in")
    if "img0" not in params:
        return fail("no image")
    i = 0
    while "img%d" % i in params:
        data = base64.b64decode(params["img%d" % i])
        if not data:
            return fail("empty image")
        ext = os.path.splitext(params.get("name%d" % i, ""))[1].lower()
        path = "Uploads/avatar/%s_%d%s" % (user["uid"], len(STATE["uploads"]) + 1, ext if ext in IMAGE_TYPES else ".png")
        STATE["uploads"][path] = data
        user["photo"] = path
        i += 1
    return ok(photo=user["photo"])


# ---- products (Api/Product/...) ----
# STATE["product_categories"]: {"id", "pid", "name"}; STATE["products"]: {"id", "web_id", "name",
# "thumb", "unit_price", "stock", "cate_id", "photos", "content", "attrs": [{"id", "name",
# "vals": [{"id", "val"}]}], "groups": [{"id", "price", "attr": [size_val_id, colour_val_id]}]};
# STATE["product_comments"]: {"id", "product_id", "username", "content", "add_time"}.

def product_cate_ids(cate_id):
    # a category and every category below it
    ids, todo = set(), [cate_id]
    while todo:
        cid = todo.pop()
        ids.add(cid)
        todo += [c["id"] for c in STATE["product_categories"] if c["pid"] == cid]
    return ids


def product_find(product_id):
    for p in STATE["products"]:
        if p["id"] == str(product_id):
            return p
    return None


def html_escaped(text):
    # the shop keeps editor content HTML-escaped; the app turns it back with Html.fromHtml
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace('"', "&quot;")


@route("Product/category")
def product_category(params):
    pid = int(params.get("pid") or 0)
    cats = STATE["product_categories"]
    return ok(list=[dict(id=c["id"], name=c["name"], pid=c["pid"],
                         child_count=len([d for d in cats if d["pid"] == c["id"]]))
                    for c in cats if c["pid"] == pid])


@route("Product/lists")
def product_lists(params):
    cate_id = int(params.get("cate_id") or 0)
    items = STATE["products"]
    if cate_id != 0:
        ids = product_cate_ids(cate_id)
        items = [p for p in items if p["cate_id"] in ids]
    return ok(list=[dict(id=p["id"], web_id=p["web_id"], name=p["name"], thumb=p["thumb"],
                         unit_price="%.2f" % p["unit_price"], photos=p["photos"])
                    for p in page_of(items, params)])


@route("Product/detail")
def product_detail(params):
    p = product_find(params["id"])
    if p is None:
        return fail("no such product")
    attr_of = {v["id"]: a["id"] for a in p["attrs"] for v in a["vals"]}
    return ok(info=dict(
        id=p["id"], web_id=p["web_id"], name=p["name"], thumb=p["thumb"],
        unit_price="%.2f" % p["unit_price"], stock=p["stock"], mobile_content=html_escaped(p["content"]),
        attrs=[dict(id=a["id"], name=a["name"], vals=[dict(id=v["id"], attr_val=v["val"]) for v in a["vals"]])
               for a in p["attrs"]],
        # attr_val_ids: "attr_id-val_id" pairs, size first, e.g. "1-11,2-21"
        groups=[dict(id=g["id"], price="%.2f" % g["price"],
                     attr_val_ids=",".join("%d-%d" % (attr_of[v], v) for v in g["attr"]))
                for g in p["groups"]]))


@route("Product/comments")
def product_comments(params):
    if product_find(params["id"]) is None:
        return fail("no such product")
    items = sorted([c for c in STATE["product_comments"] if c["product_id"] == str(params["id"])],
                   key=lambda c: -c["add_time"])
    return ok(list=[dict(id=c["id"], username=c["username"], content=c["content"],
                         add_time=str(c["add_time"])) for c in page_of(items, params)])


# ---- Cart: add, list, change count, remove (CartNetworkData) ----
# STATE["cart"]: one entry per uid, product and group; Order/sure and Order/save read and remove them.


def cart_items(uid):
    return [c for c in STATE["cart"] if c["uid"] == uid.strip()]


def cart_row(params):
    # The screen names an item "web_id-row": its row among the uid's items of that shop, in cart order.
    web_id, row = params["cart"].split("-")
    items = [c for c in cart_items(params["uid"]) if c["web_id"] == int(web_id)]
    return items[int(row)] if 0 <= int(row) < len(items) else None


def cart_product(product_id):
    return next((p for p in STATE["products"] if str(p["id"]) == str(product_id).strip()), None)


def cart_attr_text(product, group):
    # "Small,Red": the names of the group's values, as the product's attributes name them
    names = {v["id"]: v["val"] for a in product.get("attrs", []) for v in a.get("vals", [])}
    return ",".join(str(names.get(v, v)) for v in group["attr"])


@route("Cart/index")
def cart_index(params):
    items = cart_items(params["uid"])
    shops = [s for s in STATE["shops"] if any(c["web_id"] == s["web_id"] for c in items)]
    return ok(shops=[{"web_id": s["web_id"], "shop_name": s["name"]} for s in shops],
              items=[{"id": str(c["id"]), "web_id": c["web_id"], "product_id": c["product_id"], "name": c["name"],
                      "thumb": c["thumb"], "unit_price": c["price"], "num": c["number"],
                      "group_id": c["group_id"], "attr": c["attr"]} for c in items])


@route("Cart/add")
def cart_add(params):
    uid, number, group_id = params["uid"].strip(), int(params["number"]), params.get("group_id", "0").strip()
    product = cart_product(params["product_id"])
    if not any(u["uid"] == uid for u in STATE["users"]):
        return fail("please log in first")
    if product is None:
        return fail("no such product")
    if number < 1:
        return fail("the quantity must be at least 1")
    price, attr = product["unit_price"], ""
    if product.get("groups"):
        group = next((g for g in product["groups"] if str(g["id"]) == group_id), None)
        if group is None:
            return fail("no such size and colour")
        price, attr = group["price"], cart_attr_text(product, group)
    item = next((c for c in cart_items(uid) if c["product_id"] == product["id"] and c["group_id"] == group_id), None)
    if number + (item["number"] if item else 0) > product["stock"]:
        return fail("not enough stock")
    if item:
        item["number"] += number
    else:
        STATE["cart"].append({"id": max([c["id"] for c in STATE["cart"]] + [0]) + 1, "uid": uid,
                              "web_id": product["web_id"], "product_id": product["id"], "name": product["name"],
                              "thumb": product["thumb"], "price": price, "number": number,
                              "group_id": group_id, "attr": attr})
    return ok()


@route("Cart/number")
def cart_number(params):
    item, number = cart_row(params), int(params["number"])
    if item is None:
        return fail("no such item in the cart")
    if number < 1:
        return fail("the quantity must be at least 1")
    product = cart_product(item["product_id"])
    if product is not None and number > product["stock"]:
        return fail("not enough stock")
    item["number"] = number
    return ok()


@route("Cart/remove")
def cart_remove(params):
    item = cart_row(params)
    if item is None:
        return fail("no such item in the cart")
    STATE["cart"].remove(item)
    return ok()


# ---- Order: settle, save, list, customer service; Address: list, save, regions (Order/AddressNetworkData) ----
# STATE["addresses"], STATE["regions"] (provinces under pid 0, then cities, then regions), STATE["orders"].
ORDER_STATUS_NAMES = {0: "To pay", 1: "To send", 4: "To receive", 5: "Completed", 7: "Customer service"}


def address_region_name(region_id):
    return next((r["name"] for r in STATE["regions"] if r["id"] == region_id), "")


def address_json(a):
    return {"id": a["id"], "realname": a["realname"], "phone": a["phone"], "province": a["province"],
            "city": a["city"], "zone": a["zone"], "address": a["address"], "is_default": a["is_default"],
            "city_region": "".join(address_region_name(r) for r in (a["province"], a["city"], a["zone"]))}


def address_list_of(uid):
    return [a for a in STATE["addresses"] if a["uid"] == uid.strip()]


def order_cart_ids(text):
    # "3-12,5-0": cart ids, each with its group id after a "-"
    return {int(part.split("-")[0]) for part in text.split(",") if part.strip()}


def order_money(value):
    return "%.2f" % value


@route("Order/sure")
def order_sure(params):
    ids = set()
    for key, value in params.items():
        if key.startswith("cart["):
            ids |= order_cart_ids(value)
    items = [c for c in STATE["cart"] if c["uid"] == params["uid"].strip() and c["id"] in ids]
    if not items:
        return fail("no items chosen")
    shops = [s for s in STATE["shops"] if any(c["web_id"] == s["web_id"] for c in items)]
    return ok(address=[address_json(a) for a in address_list_of(params["uid"])],
              input_cart=",".join(str(c["id"]) for c in items),
              carts={"total_num": sum(c["number"] for c in items),
                     "total_price": order_money(sum(c["price"] * c["number"] for c in items)),
                     "shops": [{"web_id": s["web_id"], "shop_name": s["name"]} for s in shops],
                     "items": [{"id": str(c["id"]), "web_id": c["web_id"], "name": c["name"], "thumb": c["thumb"],
                                "unit_price": c["price"], "num": c["number"], "group_id": c["group_id"]}
                               for c in items]})


@route("Order/save")
def order_save(params):
    uid, ids = params["uid"].strip(), order_cart_ids(params["input_cart"])
    items = [c for c in STATE["cart"] if c["uid"] == uid and c["id"] in ids]
    if not items:
        return fail("no items to order")
    if not any(a["id"] == int(params["address_id"]) for a in address_list_of(uid)):
        return fail("no such address")
    # one order per shop, waiting for payment
    shops = sorted({c["web_id"] for c in items})
    for web_id in shops:
        lines = [c for c in items if c["web_id"] == web_id]
        STATE["orders"].append({
            "id": max([o["id"] for o in STATE["orders"]] + [0]) + 1, "uid": uid, "web_id": web_id, "status": 0,
            "address_id": int(params["address_id"]), "remark": params.get("remark", ""),
            "total": order_money(sum(c["price"] * c["number"] for c in lines)), "service": None,
            "items": [{"id": c["id"], "product_id": c["product_id"], "name": c["name"], "thumb": c["thumb"],
                       "price": c["price"], "number": c["number"], "service_no": ""} for c in lines]})
    for c in items:
        STATE["cart"].remove(c)
    return dict(ok(), msg="Order placed: %d order(s) to pay" % len(shops))


@route("Order/lists")
def order_lists(params):
    status = int(params["status"])
    if status == 3:  # the "to send" tab: a paid order waiting to be sent is kept as status 1
        status = 1
    orders = [o for o in STATE["orders"] if o["uid"] == params["uid"].strip() and status in (-1, o["status"])]
    shop_names = {s["web_id"]: s["name"] for s in STATE["shops"]}
    return ok(list=[{"id": o["id"], "shop_name": shop_names.get(o["web_id"], ""), "status": o["status"],
                     "status_name": ORDER_STATUS_NAMES.get(o["status"], ""), "total": o["total"],
                     "products": [{"id": i["id"], "name": i["name"], "thumb": i["thumb"], "unit_price": i["price"],
                                   "num": i["number"], "service_no": i["service_no"]} for i in o["items"]]}
                    for o in sorted(orders, key=lambda o: -o["id"])])


@route("Order/applyService")
def order_apply_service(params):
    order = next((o for o in STATE["orders"] if str(o["id"]) == params["order_id"].strip()
                  and o["uid"] == params["uid"].strip()), None)
    reason = params.get("reason", "").strip()
    if order is None:
        return fail("no such order")
    if order["status"] not in (4, 5):
        return fail("service can only be asked for a delivered order")
    if not reason:
        return fail("please give a reason")
    lines = [i for i in order["items"] if str(i["id"]) in params.get("order_list", "").split("-")] or order["items"]
    service_no = "SV%05d" % (sum(1 for o in STATE["orders"] if o["service"]) + 1)
    for i in lines:
        i["service_no"] = service_no
    order["service"] = {"service_no": service_no, "reason": reason, "state": "Waiting for the shop's reply"}
    order["status"] = 7
    return dict(ok(service=order["service"]), msg="Request sent, service no. " + service_no)


@route("Order/service")
def order_service(params):
    order = next((o for o in STATE["orders"] if o["service"] and o["uid"] == params["uid"].strip()
                  and o["service"]["service_no"] == params["service_no"].strip()), None)
    if order is None:
        return fail("no such service request")
    return ok(service=order["service"])


@route("Address/lists")
def address_lists(params):
    return ok(list=[address_json(a) for a in address_list_of(params["uid"])])


@route("Address/region")
def address_region(params):
    pid = int(params["pid"])
    return ok(list=[{"id": r["id"], "name": r["name"]} for r in STATE["regions"] if r["pid"] == pid])


@route("Address/save")
def address_save(params):
    uid, addr_id = params["uid"].strip(), int(params["id"])
    fields = {k: params.get(k, "").strip() for k in ("realname", "phone", "address")}
    ids = [int(params[k]) for k in ("province", "city", "zone")]
    if not any(u["uid"] == uid for u in STATE["users"]):
        return fail("please log in first")
    if not all(fields.values()):
        return fail("contact, phone and address are needed")
    parents = [0] + ids[:2]
    for region_id, pid in zip(ids, parents):
        if region_id and not any(r["id"] == region_id and r["pid"] == pid for r in STATE["regions"]):
            return fail("no such region")
    if not ids[0] or not ids[1]:
        return fail("please choose a region")
    if addr_id:
        addr = next((a for a in address_list_of(uid) if a["id"] == addr_id), None)
        if addr is None:
            return fail("no such address")
    else:
        addr = {"id": max([a["id"] for a in STATE["addresses"]] + [0]) + 1, "uid": uid}
        STATE["addresses"].append(addr)
    is_default = 1 if params.get("is_default") == "1" else 0
    if is_default:
        for a in address_list_of(uid):
            a["is_default"] = 0
    addr.update(fields, province=ids[0], city=ids[1], zone=ids[2], is_default=is_default)
    return ok(data=addr["id"])


# ---- Article: list, detail, comments (ArticleNetwordData) ----


def find_article(art_id):
    for a in STATE["articles"]:
        if str(a["id"]) == str(art_id).strip():
            return a
    return None


@route("Article/lists")
def article_lists(params):
    items = [a for a in STATE["articles"] if not params.get("cid") or str(a["cid"]) == params["cid"]]
    items.sort(key=lambda a: -a["addtime"])
    return ok(list=[{"id": a["id"], "title": a["title"], "short_title": a["short_title"],
                     "thumb": a["thumb"], "mobile_thumb": a["mobile_thumb"]} for a in page_of(items, params)])


@route("Article/detail")
def article_detail(params):
    a = find_article(params["id"])
    if a is None:
        return fail("no such article")
    return ok(info={"id": a["id"], "title": a["title"], "thumb": a["thumb"] or a["mobile_thumb"],
                    "addtime": str(a["addtime"]), "short_content": a["short_content"],
                    "mobile_content": a["content"]})


@route("Article/comments")
def article_comments(params):
    if find_article(params["art_id"]) is None:
        return fail("no such article")
    items = [c for c in STATE["article_comments"] if str(c["art_id"]) == params["art_id"].strip()]
    items.sort(key=lambda c: -c["addtime"])
    return ok(list=[{"id": c["id"], "username": c["username"], "content": c["content"],
                     "addtime": str(c["addtime"])} for c in page_of(items, params)])


@route("Article/addComment")
def article_add_comment(params):
    a = find_article(params["id"])
    content = params.get("content", "").strip()
    if a is None or not content:
        return fail("no such article or no text")
    uid = params.get("uid", "0").strip()
    if uid == "0":  # a guest: the app sends uid 0 while the site's is_article_comment is 0
        username = ""
    else:
        user = next((u for u in STATE["users"] if str(u["uid"]) == uid), None)
        if user is None:
            return fail("no such user")
        username = user["username"]
    comments = STATE["article_comments"]
    comments.append({"id": max([c["id"] for c in comments] or [0]) + 1, "art_id": a["id"], "uid": uid,
                     "username": username, "content": content, "addtime": int(time.time())})
    return ok()


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.0"

    def log_message(self, fmt, *args):
        pass

    def answer(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def site(self):
        url = urlparse(self.path)
        path = url.path.strip("/")
        ext = os.path.splitext(path)[1].lower()
        if ext in IMAGE_TYPES:
            with LOCK:
                data = STATE["uploads"].get(path)
            if data is None:  # any image path: a solid colour picked from the path
                data, ext = png(tuple(zlib.crc32(path.encode()).to_bytes(4, "big")[:3])), ".png"
            return self.answer(200, data, IMAGE_TYPES[ext])
        html = PAGES[path]({k: v[0] for k, v in parse_qs(url.query).items()}) if path in PAGES else None
        if html is not None:  # a page function answers None for what it doesn't have
            return self.answer(200, html.encode("utf-8"), "text/html; charset=utf-8")
        self.answer(404, b"<html><body>404 Not Found</body></html>", "text/html")

    do_GET = site
    do_HEAD = site

    def do_POST(self):
        url = urlparse(self.path)
        path = url.path.strip("/")
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8") if length else ""
        params = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        params.update({k: v[0] for k, v in parse_qs(url.query).items() if k not in params})
        if path == "__reset":
            with LOCK:
                reset()
            return self.answer(200, b'{"status":1}', "application/json")
        name = path[4:] if path.startswith("Api/") else None
        if name not in ROUTES:
            return self.answer(404, b'{"status":0,"msg":"no such route"}', "application/json")
        with LOCK:
            try:
                result = ROUTES[name](params)
            except (KeyError, ValueError, TypeError) as e:
                result = fail("bad request: %s" % e)
        self.answer(200, json.dumps(result, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")


def main():
    reset()
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    if "--watch-stdin" in sys.argv:
        def watch():
            sys.stdin.read()
            os._exit(0)
        threading.Thread(target=watch, daemon=True).start()
    print("shop stub listening on %s" % BASE_URL, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
