package com.norvivia.spinner.free.models

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.norvivia.spinner.free.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** A page of the recipe API read the way the Retrofit service reads it (Jackson). */
class RecipePageJsonTest {
    private val mapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    private val page = """
        {"recipes":[
           {"recipeID":12,"title":"Chili","type":"recipes","reviewCount":3,"ratingAverage":4.5,
            "photo":{"photoID":1,"urls":[{"url":"s.png","height":50,"width":50},{"url":"l.png","height":250,"width":250}]}},
           {"recipeID":13,"title":"Gran's stew","type":"personal-recipes","extra":"ignored"}],
         "metaData":{"page":1,"pagesize":2,"totalCount":5},
         "links":{"next":{"href":"https://apps.cookbook.example/v1/recipes?query=chili&page=2"}}}
    """.trimIndent()

    @Test
    fun searchPageGivesRecipesPagingAndNextLink() {
        val list = mapper.readValue(page, RecipeList::class.java)

        assertEquals(listOf(12, 13), list.recipes.map { it.recipeId })
        assertEquals(5, list.metaData.totalCount)
        assertEquals("https://apps.cookbook.example/v1/recipes?query=chili&page=2", list.links.next.href)
        assertFalse(list.recipes[0].isPersonalRecipe)
        assertTrue(list.recipes[1].isPersonalRecipe)
        assertEquals("l.png", Utils.getHighestResolutionUrl(list.recipes[0].photo.urls)?.url)
    }

    @Test
    fun lastPageHasNoNextLink() {
        val list = mapper.readValue("""{"recipes":[],"metaData":{"page":3,"pagesize":2,"totalCount":5},"links":{}}""", RecipeList::class.java)

        assertTrue(list.recipes.isEmpty())
        assertNull(list.links.next)
    }
}
