package com.norvivia.spinner.free.viewmodels
