/*
 * Pairs a question with its answer, and Serializable lets it pass through Java serialization.
 */
package com.blogspot.pelsavia.model.dto

import java.io.Serializable

data class Faq(val question: String, val answer: String) : Serializable
