/*
 * Displays a web page whose url and title arrive as intent extras written by start. initData binds
 * the views and configures the WebView. It has to run before initViews, which reads the extras and
 * loads the url into the lateinit WebView. Back presses first walk back through the WebView
 * history and close the activity only once no earlier page remains. A chrome client drives the
 * progress bar, and a view client logs page events and tracks the last started url.
 */
package app.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.log.createLogger
import app.log.logDebug
import com.garterel.uang.tugas.R

/**
 * WebView 显示外部网页
 */
class WebViewActivity : BaseActivity() {
    private lateinit var mProgressBar: ProgressBar //进度条
    private val logger = createLogger(WebViewActivity::class.java)

    /**
     * WebView
     */
    private lateinit var mWebView: WebView

    companion object {
        /**
         * 启动WebView网页显示界面
         */
        fun start(context: Context, url: String, title: String) {
            // The extra keys "url" and "title" must match the ones initViews reads back.
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // tryGoBack returns false when it navigated back inside the page, so the activity closes
        // only when the history is empty.
        if(tryGoBack()){
            super.onBackPressed()
        }
    }

    //返回上一页，返回是否已经到头(true:没有下一页了，可以继续退出了)
    fun tryGoBack(): Boolean {
        var rs = true
        // 检查webview中是否有跳转过的网页记录，有就返回上一个网页
        if (mWebView.canGoBack()) {
            mWebView.goBack()
            rs = false
        }
        return rs
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun initViews() {
        // 获取传递的 URL
        val url = intent.getStringExtra("url")
        // A missing url extra leaves the WebView blank instead of failing, and the title is still
        // shown.
        if (url != null) {
            mWebView.loadUrl(url)
        }

        val title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tv_title).text = title
    }

    override fun initData() {
        applyStatusBarStyle(statusBarStyleLight)
        mWebView = findViewById(R.id.webView)
        mProgressBar = findViewById(R.id.progressBar)

        // This button finishes at once and ignores the WebView history, unlike the system back
        // press.
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener {
            finish()
        }

        setupWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView() {
        mWebView.settings.apply {
            javaScriptEnabled = true //支持javascript
            domStorageEnabled = true // 开启 DOM storage API 功能
            databaseEnabled = true   //开启 database storage API 功能
            cacheMode = WebSettings.LOAD_DEFAULT //缓存模式
            // 每个 HTML 设置缓存的对象、存储空间，适应页面
            useWideViewPort = true
            loadWithOverviewMode = true
            // 加载图片
            loadsImagesAutomatically = true
            defaultTextEncodingName = "utf-8"//设置编码格式
            // 支持缩放
            setSupportZoom(true)
            // 可放大、缩小
            builtInZoomControls = true
            // 不显示缩放控制按钮
            displayZoomControls = false
            // 允许 HTTPS 和 HTTP 混合内容
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }

        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // 判断进度条加载的百分比
                if (newProgress == 100) {
                    mProgressBar.visibility = View.GONE//加载完成
                } else {
                    mProgressBar.visibility = View.VISIBLE //开始加载

                    // Animated setProgress(int, boolean) exists only from API 24, so older
                    // versions set the value directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mProgressBar.setProgress(newProgress, true)
                    } else {
                        mProgressBar.progress = newProgress//设置到进度条
                    }
                }
            }
        }
        mWebView.webViewClient = object : WebViewClient() {
            // Holds the url from the latest onPageStarted, which shouldOverrideUrlLoading compares
            // against.
            private var lastUrl: String? = null

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)// 可以显示网页加载进度等
                logger.logDebug("WebView onPageStarted: $url")
                lastUrl = url
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)// 网页加载完成
                logger.logDebug("WebView onPageFinished: $url")
            }

            // 页面跳转，重新加载，显示跳转。
            @Suppress("DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                logger.logDebug("WebView shouldOverrideUrlLoading: $url")
                var rs = false
                // A different url, or no page started yet, is left to the default handling. The
                // same url is loaded here and reported as handled with true. For example, after
                // page A has started, a request for A goes through loadUrl, while a request for B
                // goes to super.
                if(TextUtils.isEmpty(lastUrl) || lastUrl != url){
                    rs = super.shouldOverrideUrlLoading(view, url)
                }else {
                    mWebView.loadUrl(url)
                    rs = true
                }
                return rs
            }
        }
    }
}
