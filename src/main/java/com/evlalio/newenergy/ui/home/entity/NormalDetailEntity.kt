package com.evlalio.newenergy.ui.home.entity

/**
 * @description 文章详情实体类
 */
data class NormalDetailEntity(
    //文章id
    var id: String?,
    //文章标题
    var title: String?,
    //文章内容(HTML)
    var content: String?,
    //发布时间
    var releaseDate: String?,
    //作者id
    var authorId: String?,
    //作者名称
    var authorName: String?,
    //作者头像
    var authorLogo: String?
)
